/*
 * Shows a non-cancelable consent dialog whose agreement names become tappable links, and records
 * the user's answer. The constructor builds and shows the dialog at once through showAgreement, so
 * onCreate then runs and, in landscape, limits the window height. Confirming calls onAgree, which
 * reports true to the callback and stores the consent. The cancel listener gets the same view and
 * URL, and showConfirmContent can switch that view to a second confirmation panel. The content
 * field holds the text being styled and is read by highlightText, so it must be set before each
 * styling pass.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.common.util.ResourceUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmpowerAgreementDialog extends Dialog {

	Activity activity;
	UserEmpowerCallback empowerCallback;
	
	public EmpowerAgreementDialog(Activity context, String empowerUrl, UserEmpowerCallback callback) {
		super(context,  ResourceUtil.getResourceId(context, "style", "package_code_dialog_shadow"));
		activity = context;
		empowerCallback = callback;
		// Runs last so activity and empowerCallback are set before the listeners created inside
		// can use them; the dialog is shown before the constructor returns.
		showAgreement(empowerUrl);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		Resources resources = this.getContext().getResources();
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏情况下 弹窗高度为屏幕高度的 70%
            if (this.getWindow() != null) {
                int oritentationHeight = resources.getDisplayMetrics().heightPixels;
                WindowManager.LayoutParams params = getWindow().getAttributes();
                double percentage = 0.7;
                // Example: a screen 1080 px tall gives a window height of 756 px.
                params.height = (int) (oritentationHeight * percentage);
                getWindow().setAttributes(params);
            }
        }
	}
	
	public void showAgreement(final String empowerUrl) {
		View view = LayoutInflater.from(activity).inflate(ResourceUtil.getResourceId(activity, "layout", "ld_agreement_empower_layout"), null);
		TextView contentView = (TextView) ResourceUtil.findView(activity, "content_view", view);
		contentView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
		rootView = ResourceUtil.findView(activity, "root_layout", view);
		if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
   			// The cast requires root_layout to sit inside a FrameLayout in the inflated layout; in
   			// portrait its width becomes 78% of the screen, e.g. 1080 px wide gives 842 px.
   			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.getLayoutParams();
           	params.width = (int) (this.getContext().getResources().getDisplayMetrics().widthPixels * 0.78);
           	rootView.setLayoutParams(params);
       	}
		// Stored in the field because highlightText searches this text for each label.
		content = contentView.getText().toString();
		// Without a URL the third-party list is dropped from the text, so the contains check below
		// skips its link.
		if (empowerUrl == null || empowerUrl.equals("")) {
			content = content.replace("、【第三方信息共享清单】", "");
		}
		SpannableString spannable = new SpannableString(content);
		highlightText(spannable, "【用户协议】", 6, empowerUrl);
		highlightText(spannable, "【隐私协议】", 6, empowerUrl);
		if (content.contains("【第三方信息共享清单】")) {
			highlightText(spannable, "【第三方信息共享清单】", 11, empowerUrl);
		}
		
		contentView.setText(spannable);
		// Lets taps on the spans reach them; the transparent highlight color set earlier hides the
		// press background.
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		Button cancel_btn = (Button) ResourceUtil.findView(activity, "cancel_btn", view);
		Button confirm_btn = (Button) ResourceUtil.findView(activity, "confirm_btn", view);
		
		cancel_btn.setOnClickListener(new CancelEmpowerListener(this, view, empowerUrl));
		confirm_btn.setOnClickListener(new ConfirmEmpowerListener(this, view));

		this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// With both flags off, neither back nor an outside touch closes the dialog, only its
		// buttons.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	private View rootView;
	private String content;

	
	/**
	 * The length argument equals the label's character count at every call here (6 for 【用户协议】, 11
	 * for the third-party label), so the black color covers exactly the first occurrence. The
	 * label is compiled as a regex, but its full-width brackets are not metacharacters, so it
	 * matches literally and every occurrence gets a click span and a link style span. Nothing is
	 * styled if the label is absent.
	 */
	private void highlightText(SpannableString spannable, String text, int len, String url) {
		int startIndex = content.indexOf(text);
		if (startIndex < 0) {
			return;
		}
		spannable.setSpan(new ForegroundColorSpan(Color.BLACK), startIndex, startIndex + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Pattern pattern = Pattern.compile(text);
		Matcher matcher = pattern.matcher(content);
		while (matcher.find()) {
			AgreementClickSpan service = new AgreementClickSpan(this, text, url);
			spannable.setSpan(service, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new LinkStyleSpan(), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
	
	final void showConfirmContent(View view, String url) {
		View contentLayout = ResourceUtil.findView(activity, "content_layout", view);
		View confirmLayout = ResourceUtil.findView(activity, "confirm_layout", view);
		// INVISIBLE rather than GONE keeps the original panel's space, so the dialog size does not
		// change when the panels swap.
		contentLayout.setVisibility(View.INVISIBLE);
		confirmLayout.setVisibility(View.VISIBLE);
		TextView confirm_content_view = (TextView) ResourceUtil
				.findView(activity, "confirm_content_view", confirmLayout);
		Button more_confirm_btn = (Button) ResourceUtil.findView(activity, "more_confirm_btn", confirmLayout);
		Button more_cancel_btn = (Button) ResourceUtil.findView(activity, "more_cancel_btn", confirmLayout);
		
		more_confirm_btn.setOnClickListener(new MoreConfirmListener(this, view));
		more_cancel_btn.setOnClickListener(new MoreCancelListener(this));
		confirm_content_view.setText("取消《用户协议》或《隐私协议》的授权，你将无法继续进行游戏，请确认是否取消授权并退出游戏。");
		// Replaces the shared content field so highlightText looks up the labels in this
		// confirmation text rather than the first panel's.
		content = confirm_content_view.getText().toString();
		SpannableString spannable = new SpannableString(content);
		highlightText(spannable, "《用户协议》", 6, url);
		highlightText(spannable, "《隐私协议》", 6, url);
		confirm_content_view.setText(spannable);
		confirm_content_view.setMovementMethod(LinkMovementMethod.getInstance());
		confirm_content_view.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
	}

	/**
	 * The callback hears true before the consent is stored and before the dialog and the login
	 * activity are closed.
	 */
	final void onAgree(View v) {
		empowerCallback.callback(true);
		UserAccountMgr.getInstance().setUserServiceAgreement(activity, true);
		dismiss();
		UserAccountMgr.getInstance().closeLoginActivity();
	}
}
