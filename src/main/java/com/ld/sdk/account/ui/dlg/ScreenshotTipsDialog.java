/*
 * Shows a non-cancelable dialog that displays the given user name and password as field hints, and
 * tries to save an image of that dialog's view. The image is saved only when the storage write
 * permission is held; when the permission is missing or saving fails, the description text is
 * replaced. The bind-phone text is underlined and handed to a BindPhoneClickListener.
 * registerBindReceiver hides the dialog without dismissing it and listens for the bind broadcast
 * through a BindPhoneReceiver.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.common.util.ImageSaver;
import com.ld.sdk.common.util.PermissionUtil;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 截图提示框
 */

public class ScreenshotTipsDialog extends Dialog {
	Context context;
	View.OnClickListener cancelListener;
	BindPhoneReceiver receiver;
		
	public ScreenshotTipsDialog(Activity context, String userName, String password, View.OnClickListener onTipClickListener, View.OnClickListener cancelListener) {
		super(context,  ResourceUtil.getResourceId(context, "style", "package_code_dialog_shadow"));
		this.cancelListener = cancelListener;
		this.context = context;
		View view = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ld_screenshot_tips_layout"), null);
		EditText user_name = (EditText) ResourceUtil.findView(context, "ld_user_name", view);
		EditText user_pwd = (EditText) ResourceUtil.findView(context, "ld_password", view);
		Button submit_btn = (Button) ResourceUtil.findView(context, "ld_submit_btn", view);

		// Concatenation makes a null name show as the word null rather than passing null as the
		// hint.
		user_name.setHint(userName+"");
		user_pwd.setHint(password + "");
		TextView bind_phone = (TextView) ResourceUtil.findView(context, "bind_phone_text", view);
		bind_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		bind_phone.getPaint().setAntiAlias(true);
		bind_phone.setOnClickListener(new BindPhoneClickListener(this, context, onTipClickListener));
		TextView desc_text = (TextView) ResourceUtil.findView(context, "desc_text", view);
		if (PermissionUtil.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE")) {  
			// The view is captured before setContentView and show, so captureView measures and
			// lays it out itself.
			boolean rs = ImageSaver.saveScreenshot(context, userName, captureView(view));
			if (!rs) {
				desc_text.setText("");
			}
        } else {
        	desc_text.setText("");
        }
		submit_btn.setOnClickListener(new CancelClickListener(this));
		this.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		this.show();
	}

	/**
	 * Measuring with UNSPECIFIED specs lets the detached view take its natural size, and layout at
	 * the origin gives it bounds so the drawing cache can be drawn. The background is made
	 * transparent before capture, and destroyDrawingCache first drops any earlier cached bitmap.
	 */
	private Bitmap captureView(View view) {
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.setBackgroundColor(Color.TRANSPARENT);
		view.getMeasuredHeight();
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		return view.getDrawingCache(true);
	}
	
	final void registerBindReceiver() {
		// Unlike dismiss, hide keeps the dialog alive so it can be shown again later.
		this.hide();
		receiver = new BindPhoneReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("com.ld.sdk.bind.phone");
		// Android 14 and later require an export flag for receivers registered at runtime;
		// NOT_EXPORTED limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}
}
