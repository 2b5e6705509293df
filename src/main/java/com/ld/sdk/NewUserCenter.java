/*
 * Shows the user center as a dialog that builds and displays itself in its constructor. It then
 * queues ShowWebViewTask to place the shared WebView into tv_content. While the dialog is open, a
 * global layout listener watches the visible window frame and reports keyboard height changes to
 * the page as a percentage of the screen. On dismiss, the listener is detached and the WebView is
 * taken out of the container before the dialog closes, so it can be reused.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebView;

import com.ld.sdk.common.util.KeyboardStateListener;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 用户中心弹窗：横屏靠左、竖屏靠下，内容为共用的用户中心 WebView
 */
public class NewUserCenter extends Dialog implements ViewTreeObserver.OnGlobalLayoutListener {
    Activity mActivity;
    WebView mWebView;
    ViewGroup tv_content;
    int mDialogWidth;
    int mDialogHeight;
    private final View rootView;
    private final KeyboardStateListener keyboardListener = new KeyboardPopupListener(this);
    private int keyboardPercent;

    public NewUserCenter(Activity activity) {
        super(activity, ResourceUtil.getResourceId(activity, "style", "user_center_dialog"));
        mActivity = activity;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        boolean landscape = dm.widthPixels > dm.heightPixels;
        // In both orientations the dialog becomes a square of the short side, for example
        // 1080x1080 on a 2400x1080 screen.
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        mDialogWidth = landscape ? shortSide : dm.widthPixels;
        mDialogHeight = landscape ? dm.heightPixels : shortSide;
        rootView = ResourceUtil.inflateLayout(activity, "ld_h5_user_center_layout");
        tv_content = (ViewGroup) ResourceUtil.findView(activity, "tv_content", rootView);
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(landscape ? Gravity.START : Gravity.BOTTOM);
            window.setLayout(mDialogWidth, mDialogHeight);
            window.setWindowAnimations(ResourceUtil.getResourceId(activity, "style", landscape ? "AnimLeft" : "AnimBottom"));
        }
        setOnDismissListener(new DismissFlyingBallListener(this));
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        show();
        // Posted after show(), so the task runs on the main thread once the constructor has
        // returned and the dialog is attached.
        tv_content.post(new ShowWebViewTask(this));
    }

    // 软键盘高度（占屏幕百分比）通知页面
    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // The keyboard height is the part of the root view below the visible frame, for example
        // 2000 - 1200 = 800.
        int keyboardHeight = screenHeight - r.bottom;
        // Only a gap larger than a quarter of the screen counts as a keyboard; 800 > 500 gives
        // percent 40.
        if (screenHeight > 0 && keyboardHeight > screenHeight / 4) {
            int percent = keyboardHeight * 100 / screenHeight;
            // Repeated layouts with the same percent send nothing; dropping below the threshold
            // sends one hidden event because keyboardPercent is reset to 0.
            if (percent != keyboardPercent) {
                keyboardPercent = percent;
                keyboardListener.onKeyboardPopup(percent);
            }
        } else if (keyboardPercent != 0) {
            keyboardPercent = 0;
            keyboardListener.onKeyboardHidden();
        }
    }

    @Override
    public void dismiss() {
        // Detached first so the closing dialog stops sending keyboard events.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (mWebView != null) {
            tv_content.removeView(mWebView);// 共用的 WebView 留给下次打开
        }
        super.dismiss();
    }
}
