/*
 * Takes the user center WebView from the account manager, adds it to the center's content layout,
 * sizes it to the dialog and clears its background.
 */
package com.ld.sdk;

import android.graphics.Color;
import android.widget.RelativeLayout;

class ShowWebViewTask implements Runnable {
    final NewUserCenter center;

    ShowWebViewTask(NewUserCenter center) {
        this.center = center;
    }

    @Override
    public void run() {
        center.mWebView = UserAccountMgr.getInstance().getUserCenterWebView();
        center.tv_content.addView(center.mWebView);
        // Layout params exist only after addView, and the cast needs the parent to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) center.mWebView.getLayoutParams();
        params.width = center.mDialogWidth;
        params.height = center.mDialogHeight;
        center.mWebView.setLayoutParams(params);
        // "#00000000" is ARGB with zero alpha, so the view is fully transparent and whatever is
        // behind it shows through.
        center.mWebView.setBackgroundColor(Color.parseColor("#00000000"));
    }
}
