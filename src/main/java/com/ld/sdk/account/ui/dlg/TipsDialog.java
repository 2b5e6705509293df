/*
 * Shows the exit prompt with close, exit and download buttons. A QR code area appears only when
 * ScreenFitUtils reports its file present and the init result has a nonzero ldStoreGameId, and in
 * that case gift data is requested with a GiftDataCallback that gets the image and layout views.
 * The three callbacks are set through setters after construction and stay null until then;
 * LogoutClickListener checks its callback for null. Every dismissal, including the cancel from the
 * exit button, also closes the login activity, and the back key is swallowed.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.common.util.DialogLayoutHelper;
import com.ld.sdk.common.util.ResourceUtil;

public class TipsDialog extends Dialog {

	public TipsDialog(Context context) {
		super(context, ResourceUtil.getResourceId(context, "style", "KKKDialog"));
		setCanceledOnTouchOutside(false);

		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(context, "layout", "ld_dialog_tips"), null);
		setContentView(contentView);
		DialogLayoutHelper.setDefaultSize(context,
				(LinearLayout) ResourceUtil.findView(context, "dialog_content_layout", contentView));
		// Looked up through the dialog window instead of contentView, which works because the
		// content view is already set.
		ImageView closeView = (ImageView) findViewById(ResourceUtil.getResourceId(
				context, "id", "kkk_dialog_close"));
		ImageView imageAd = (ImageView) contentView.findViewById(ResourceUtil.getResourceId(
				context, "id", "image_ad"));
		Button exit = (Button) contentView.findViewById(ResourceUtil.getResourceId(
				context, "id", "exit"));

		Button downloadApp = (Button) contentView
				.findViewById(ResourceUtil.getResourceId(context, "id", "download_app"));
		View exitHint = ResourceUtil.findView(context, "exit_hint", contentView);
		View qrcodeLayout = ResourceUtil.findView(context, "qrcode_layout", contentView);
		
		TextView title_tv = (TextView) ResourceUtil.findView(context, "title_tv", contentView);
		InitResult initResult = AccountApiImpl.getInstance().getInitResult();
		// Any missing prerequisite falls back to the exit hint with the QR code area removed.
		if (!ScreenFitUtils.isFileExists() || initResult == null || initResult.ldStoreGameId == 0) {
			updateVisibility(title_tv, exitHint, qrcodeLayout, true);
		} else {
			updateVisibility(title_tv, exitHint, qrcodeLayout, false);
			AccountApiImpl.getInstance().getGiftData(new GiftDataCallback(this, imageAd, title_tv, exitHint, qrcodeLayout));
		}
		
		closeView.setOnClickListener(new CloseClickListener(this));
		exit.setOnClickListener(new LogoutClickListener(this));
		downloadApp.setOnClickListener(new DownloadClickListener(this));
	}

	final void updateVisibility(View title_tv, View exitHint, View qrcodeLayout, boolean hideQrcode) {
		// The title becomes INVISIBLE rather than GONE, so it keeps its space while the QR code is
		// hidden.
		title_tv.setVisibility(hideQrcode ? View.INVISIBLE : View.VISIBLE);
		qrcodeLayout.setVisibility(hideQrcode ? View.GONE : View.VISIBLE);
		exitHint.setVisibility(hideQrcode ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Closes the login activity after the dialog itself is gone.
		UserAccountMgr.getInstance().closeLoginActivity();
	}

	public void setConfirmCallback(ExitConfirmCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
	}

	public void setContinueCallback(ContinueGameCallback continueCallback) {
		this.continueCallback = continueCallback;
	}

	public void setDownloadCallback(DownloadCallback donwloadCallback) {
		this.downloadCallback = donwloadCallback;
	}
	
	ExitConfirmCallback logoutCallback;
	DownloadCallback downloadCallback;
	ContinueGameCallback continueCallback;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key, together with no outside-touch cancel, leaves the buttons as the
		// only way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
