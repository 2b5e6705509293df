/*
 * Shows a login QR code fetched from the server and, while scanning is active, schedules a status
 * check two seconds after each new code arrives. startScanning and stopScanning set loginPending
 * and add or remove the scheduled runnable. showPage requests a code, onRequestResult draws it,
 * and qrLoginInfo turns the stored code into QR-mode login parameters. All scheduling goes through
 * one main-looper handler.
 */
package com.ld.sdk.account.ui.stackview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ld.sdk.LoginActivityImpl;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.entry.info.LoginInfo;
import com.ld.sdk.charge.util.QRCodeUtils;
import com.ld.sdk.common.util.LdToastUitl;
import com.ld.sdk.common.util.ResourceUtil;

/**
 * 扫码登录：显示登录二维码，轮询扫码状态直到登录
 */
public class ScanCodeLoginView extends BaseStackView {
    Activity activity;
    boolean loginPending;
    View getCodeView;
    View loadingView;
    View loginButton;
    View registerView;
    /**
     * Bound to the main looper, so the runnable runs on the UI thread and can touch views.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    Runnable autoLoginRunnable = new AutoLoginRunnable(this);
    View.OnClickListener clickListener;
    private String qrCode;
    private final ImageView qrCodeImage;

    public ScanCodeLoginView(Activity activity, View.OnClickListener listener) {
        super(activity, "ld_scan_code_login");
        this.activity = activity;
        this.clickListener = listener;
        qrCodeImage = (ImageView) getViewById("login_qrcode");
        getCodeView = getViewById("get_code_tv");
        getCodeView.setOnClickListener(new ShowPageClickListener(this));
        loadingView = getViewById("scan_success_layout");
        loginButton = getViewById("back_login");
        loginButton.setTag(LoginActivityImpl.OPERATE_JUMP_ACCOUNT_LOGIN);
        loginButton.setOnClickListener(listener);
        registerView = getViewById("register_view");
        registerView.setTag(LoginActivityImpl.OPERATE_JUMP_REGISTER);
        registerView.setOnClickListener(listener);
    }

    public void startScanning() {
        loginPending = true;
        showPage();
    }

    public void stopScanning() {
        loginPending = false;
        handler.removeCallbacks(autoLoginRunnable);
    }

    /**
     * 请求新的登录二维码
     */
    void showPage() {
        // Drops any check still queued for the previous code before requesting a new one.
        handler.removeCallbacks(autoLoginRunnable);
        // Both stay hidden until the request answers; a failure shows get_code_tv again.
        getCodeView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.INVISIBLE);
        AccountApiImpl.getInstance().getLoginQRCode(new PageLoginCallback(this));
    }

    /**
     * 二维码请求结果，成功时 message 为二维码内容
     */
    void onRequestResult(int code, String message) {
        // A success code with a null message is also treated as a failure.
        if (code != 1000 || message == null) {
            getCodeView.setVisibility(View.VISIBLE);
            LdToastUitl.ToastMessage(activity, message);
            return;
        }
        qrCode = message;
        // The bitmap is square, with both sides taken from the ld_dp_140 dimension in pixels.
        int size = ResourceUtil.getDimensionPixels(activity, "ld_dp_140");
        Bitmap bitmap = QRCodeUtils.createQRCode(qrCode, size, size, null);
        qrCodeImage.setImageBitmap(bitmap);
        loginButton.setVisibility(View.VISIBLE);
        registerView.setVisibility(View.VISIBLE);
        // Without startScanning, the code is shown but no check is scheduled.
        if (loginPending) {
            handler.postDelayed(autoLoginRunnable, 2000L);
        }
    }

    /**
     * 用二维码查询扫码登录状态的登录参数
     */
    LoginInfo qrLoginInfo() {
        LoginInfo info = new LoginInfo();
        info.loginmode = LoginInfo.MODE_QRCODE;
        // qrCode is null until the first successful request.
        info.auth = qrCode;
        return info;
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
        // Removes the queued check so it cannot run after the activity is destroyed.
        stopScanning();
    }
}
