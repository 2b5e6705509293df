/*
 * Relays man-machine verification between the account flow and a single VerifyDialog. startVerify
 * stores the action listener and asks UserAccountMgr for the login activity. In that callback it
 * replaces any showing dialog with a new one sized to the screen and fills it with the captcha
 * data. The dialog's user actions come back through refresh, submit and cancel, which forward to
 * the action listener. Results go out to the result listener: refreshResult on the caller's
 * thread, while showToast and closeVerify are posted to the main thread. Dismissing the current
 * dialog clears it and its result listener, and closes the login activity.
 */
package com.ld.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.account.api.LoginActivityListener;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.listener.VerifyActionListener;
import com.ld.sdk.account.listener.VerifyResultListener;
import com.ld.sdk.account.ui.VerifyDialog;

/**
 * 人机验证：AccountMgr 发起验证，VerifyDialog 上报用户操作，验证结果再回给弹框
 */
public class VerifyManager {

    private static VerifyManager instance;
    /**
     * Main-looper handler, so toast and success callbacks reach the UI thread whatever thread
     * calls them.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private VerifyDialog mDialog;
    private VerifyActionListener mActionListener;
    private VerifyResultListener mResultListener;

    public static synchronized VerifyManager getInstance() {
        if (instance == null) {
            instance = new VerifyManager();
        }
        return instance;
    }

    /**
     * 显示验证弹框，可在任意线程调用；弹框挂在 SDK 的登录界面上（同其他 SDK 弹框），关闭时交还登录界面
     */
    public void startVerify(Context context, final ManMachineVerifyBean bean, VerifyActionListener listener) {
        mActionListener = listener;
        UserAccountMgr.getInstance().showLoginActivity(new LoginActivityListener() {
            @Override
            public void listener(Activity activity) {
                // Only one verification dialog at a time; a new request closes the previous one
                // first.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                DisplayMetrics dm = activity.getResources().getDisplayMetrics();
                final VerifyDialog dialog = new VerifyDialog(activity, dm.widthPixels, dm.heightPixels, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Identity check: a late dismissal of an older dialog must not clear the
                        // state of the newer one already stored in mDialog.
                        if (mDialog == dialogInterface) {
                            mDialog = null;
                            mResultListener = null;
                        }
                        UserAccountMgr.getInstance().closeLoginActivity();
                    }
                });
                mDialog = dialog;
                dialog.setData(bean.data);
            }
        });
    }

    /**
     * Cleared again when the current dialog is dismissed, so results arriving afterwards are
     * dropped.
     */
    public void setVerifyResultListener(VerifyResultListener listener) {
        mResultListener = listener;
    }

    public void refresh(String captchaId, int resType) {
        if (mActionListener != null) {
            mActionListener.refresh(captchaId, resType);
        }
    }

    public void submit(String captchaId, String captcha) {
        if (mActionListener != null) {
            mActionListener.submit(captchaId, captcha);
        }
    }

    public void cancel(String captchaId) {
        if (mActionListener != null) {
            mActionListener.cancel(captchaId);
        }
    }

    /**
     * Runs directly on the calling thread, unlike showToast and closeVerify.
     */
    public void refreshResult(String msg, ManMachineVerifyBean.DataBean bean) {
        if (mResultListener != null) {
            mResultListener.refreshResult(msg, bean);
        }
    }

    public void showToast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.showToast(msg);
                }
            }
        });
    }

    /**
     * 验证通过，关闭弹框
     */
    public void closeVerify() {
        // Verification success is passed to the result listener on the main thread; if none is set
        // by then, the post does nothing.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mResultListener != null) {
                    mResultListener.verifySuccess();
                }
            }
        });
    }
}
