/*
 * Full-screen dialog that hosts a caller-supplied WebView inside a frame of its layout. The
 * constructor does all the work. Given a WebView, it adds the view, makes the dialog
 * non-cancelable and shows it; given null, it dismisses at once. onCreate stretches the window to
 * the display size, and every dismissal also closes the login activity.
 */
package com.ld.sdk.account.ui.dlg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.common.util.ResourceUtil;

public class WebViewDialog extends Dialog {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources resources = getContext().getResources();
        if (getWindow() != null) {
            DisplayMetrics dm = resources.getDisplayMetrics();
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            // Uses the full display pixel size, for example 1080 by 2340, in place of the style's
            // size.
            layoutParams.width = dm.widthPixels;
            layoutParams.height = dm.heightPixels;
            getWindow().setAttributes(layoutParams);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        UserAccountMgr.getInstance().closeLoginActivity();
    }

    public WebViewDialog(Context context, WebView webView, boolean cancel) {
        super(context, ResourceUtil.getResourceId(context, "style", "ld_transparent_dialog"));
        // Must come before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogLayout = LayoutInflater.from(context).inflate(ResourceUtil.getResourceId(context, "layout", "ld_msg_webview_layout"), null);
        FrameLayout frameLayout = (FrameLayout) ResourceUtil.findView(context, "root_layout", dialogLayout);
        if (webView != null) {
            // A fully transparent page background lets the transparent dialog style show through.
            webView.setBackgroundColor(Color.parseColor("#00000000"));
            frameLayout.addView(webView);
            setContentView(dialogLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            show();
            // The key listener sees key events before the dialog's own back handling, so
            // BackKeyListener, given the cancel flag, decides what a back press does.
            setOnKeyListener(new BackKeyListener(this, cancel));
        } else {
            // With no WebView the dialog is never shown, but dismiss still closes the login
            // activity.
            dismiss();
        }
    }
}
