/*
 * Shows a modal human-verification challenge and passes the user's answer to VerifyManager, keyed
 * by the captcha id that setData stores. The constructor sizes the window and shows it at once.
 * setData then picks a mode from captchaType: type 1 fills an image and a text box and wires the
 * buttons, and type 2 hides the native layout and loads a page in a WebView created shortly
 * afterwards. Both modes register a VerifyResultListener, so refreshed content replaces the image,
 * success dismisses the dialog and messages appear in a short-lived toast strip. Cancelling by
 * button, back key or page script calls VerifyManager.cancel before dismissing.
 */
package com.ld.sdk.account.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ld.sdk.account.VerifyManager;
import com.ld.sdk.account.bean.ManMachineVerifyBean;
import com.ld.sdk.account.listener.VerifyResultListener;
import com.ld.sdk.account.utils.LdUtils;

/**
 * The width and height given to the constructor size the window and, in web mode, also the WebView
 * and its query parameters.
 */
public class VerifyDialog extends Dialog {
    private final int mScreenHeight;
    private final int mScreenWidth;
    private View mView;
    private LinearLayout mRootLayout;
    private String mCaptchaId;
    private EditText mEditText;
    /**
     * Time in ms of the last accepted refresh click. A value of 0 lets the next click through at
     * once, and setVerifyContent resets it whenever new content arrives.
     */
    private long clickTime;
    private View mRefreshLayout;
    private ImageView mVerifyImg;
    /**
     * captchaType from the last setData, passed unchanged to VerifyManager.refresh.
     */
    private int mType;
    private TextView mDescTv;
    private View mToastLayout;
    private TextView mToastTv;
    /**
     * Holds captchaData as given, then is overwritten with the same address plus four size query
     * parameters just before loading.
     */
    private String mVerifyUrl;
    private FrameLayout mWebViewLayout;
    private View mLoadingLayout;
    private AnimationDrawable animationDrawable;

    /**
     * Shared by the cancel and close buttons. It cancels with the stored captcha id before
     * dismissing.
     */
    private final View.OnClickListener closeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VerifyManager.getInstance().cancel(mCaptchaId);
            dismiss();
        }
    };
    /**
     * Hides the toast strip 2500 ms after showToastLayout posts it. The isShowing check skips the
     * change once the dialog is gone.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                if (mToastLayout != null)
                    mToastLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Applies the transparent dialog style looked up by name, then builds and shows the view
     * before the listeners are attached. The dialog is already visible when the constructor
     * returns.
     */
    public VerifyDialog(Context context, int width, int height, final DialogInterface.OnDismissListener listener) {
        super(context, LdUtils.getResId(context, "style", "ld_transparent_dialog"));
        this.mScreenHeight = height;
        this.mScreenWidth = width;
        initView(context);
        // Wraps the caller's listener so a pending toast-hiding runnable is removed first. The
        // listener is called without a null check, so it must not be null.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mToastLayout != null)
                    mToastLayout.removeCallbacks(mRunnable);
                listener.onDismiss(dialog);
            }
        });
        // On release of the back key this cancels the verification and dismisses. Returning false
        // still lets the default key handling proceed.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    VerifyManager.getInstance().cancel(mCaptchaId);
                    dismiss();
                }
                return false;
            }
        });
    }

    private void initView(Context context) {
        // The layout and its children are looked up by resource name through LdUtils, not by
        // generated ids.
        mView = LdUtils.getResLayout(context, "ld_man_machine_verify_layout");
        mRootLayout = (LinearLayout) LdUtils.getResViewId(context, "root_layout", mView);
        mToastLayout = LdUtils.getResViewId(context, "toast_layout", mView);
        setContentView(mView);
        mToastTv = (TextView) LdUtils.getResViewId(context, "toast_tv", mView);
        Window window = getWindow();
        if (window != null) {
            // Forces the window to the caller's width and height instead of the layout's own size.
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = mScreenWidth;
            attributes.height = mScreenHeight;
            window.setAttributes(attributes);
            // Only in the case checked here does the window become an overlay type. It uses
            // TYPE_APPLICATION_OVERLAY from API 26, where TYPE_SYSTEM_ALERT is deprecated for such
            // windows.
            if (LdUtils.isLdPlayer() && context.getPackageName().equals("com.android.flysilkworm")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
                } else {
                    window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
            }
        }
        // Shown here, so setData can be called right after construction and fills a dialog that is
        // already on screen.
        show();

    }

    /**
     * A null bean dismisses immediately. Any other captchaType still stores the id and registers
     * the listener but shows nothing new, and setVerifyContent then does nothing because
     * mVerifyImg stays null.
     */
    public void setData(final ManMachineVerifyBean.DataBean bean) {
        if (bean != null) {
            this.mCaptchaId = bean.captchaId;
            this.mType = bean.captchaType;
            if (bean.captchaType == 1) {
                mDescTv = (TextView) LdUtils.getResViewId(getContext(), "desc_tv", mView);
                View smallImgLayout = LdUtils.getResViewId(getContext(), "small_img_verify_layout", mView);
                View bigImgLayout = LdUtils.getResViewId(getContext(), "big_img_verify_layout", mView);
                // The small layout is used only when both sides are under 200. For example, 150x80
                // is small, while 150x250 or 200x100 uses the big layout.
                if (bean.height < 200 && bean.width < 200) {
                    smallImgLayout.setVisibility(View.VISIBLE);
                    mVerifyImg = (ImageView) LdUtils.getResViewId(getContext(), "small_img_verify_img", mView);
                    mEditText = (EditText) LdUtils.getResViewId(getContext(), "small_img_code_edittext", mView);
                    mRefreshLayout = LdUtils.getResViewId(getContext(), "small_img_refresh_layout", mView);
                } else {
                    // The big branch looks up its own image, edit text and refresh views and
                    // switches visibility so that only the big layout shows.
                    mVerifyImg = (ImageView) LdUtils.getResViewId(getContext(), "verify_img", mView);
                    mEditText = (EditText) LdUtils.getResViewId(getContext(), "code_edittext", mView);
                    mRefreshLayout = LdUtils.getResViewId(getContext(), "refresh_layout", mView);
                    mEditText.setVisibility(View.VISIBLE);
                    smallImgLayout.setVisibility(View.GONE);
                    bigImgLayout.setVisibility(View.VISIBLE);
                }
                // Wired after the mode's views are chosen, because the submit and refresh handlers
                // read mEditText and mRefreshLayout.
                setClickListener(mView);
            } else if (bean.captchaType == 2) {
                showWebView(bean, mView);
            }
            // Both steps run for every non-null bean, whatever its type.
            setVerifyContent(bean);
            setVerifyResultListener();
        } else {
            dismiss();
        }

    }

    /**
     * The loading view is shown while the WebView is built 20 ms later on the layout's message
     * queue. A separate 5000 ms timer hides the loading view if the page has not reached full
     * progress by then.
     */
    private void showWebView(final ManMachineVerifyBean.DataBean bean, View view) {
        this.mVerifyUrl = bean.captchaData;
        mRootLayout.setVisibility(View.GONE);
        mWebViewLayout = (FrameLayout) LdUtils.getResViewId(getContext(), "webview_layout", view);
        mLoadingLayout = LdUtils.getResViewId(getContext(), "loading_layout", view);
        mLoadingLayout.setVisibility(View.VISIBLE);
        ImageView loading_img = (ImageView) LdUtils.getResViewId(getContext(), "ld_verify_dialog_loading_img", view);
        // The cast requires the image's drawable to be an AnimationDrawable. This same instance is
        // stopped by whichever runs first, the progress callback or the timeout.
        animationDrawable = (AnimationDrawable) loading_img.getDrawable();
        animationDrawable.start();
        //延迟创建WebView
        mWebViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                WebView webView = new WebView(getContext());
                mWebViewLayout.addView(webView);
                // addView without params gives the WebView default FrameLayout params, which are
                // then resized to the dialog's width and height.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
                layoutParams.width = mScreenWidth;
                layoutParams.height = mScreenHeight;
                webView.setLayoutParams(layoutParams);
                // Exposes JavaScriptInterface to page script under the name Android, so the page
                // can cancel or submit through it.
                webView.addJavascriptInterface(new JavaScriptInterface(), "Android");
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                //支持js
                webView.getSettings().setJavaScriptEnabled(true);
                //是否支持缩放
                webView.getSettings().setSupportZoom(true);
                //设置缩放控制
                webView.getSettings().setBuiltInZoomControls(true);
                //使用宽视口
                webView.getSettings().setUseWideViewPort(true);
                //自适应
                webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                webView.getSettings().setLoadWithOverviewMode(true);
                //允许js自动打开窗口
                webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                webView.getSettings().setLoadsImagesAutomatically(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {

                    }
                });
                // Appends screenWidth, screenHeight, webViewWidth and webViewHeight. For example,
                // a 1280x720 dialog and a 300x200 bean add
                // screenWidth=1280&screenHeight=720&webViewWidth=300&webViewHeight=200 to any
                // existing query.
                Uri.Builder uriBuilder = Uri.parse(mVerifyUrl).buildUpon();
                uriBuilder.appendQueryParameter("screenWidth", String.valueOf(mScreenWidth));
                uriBuilder.appendQueryParameter("screenHeight", String.valueOf(mScreenHeight));
                uriBuilder.appendQueryParameter("webViewWidth", String.valueOf(bean.width));
                uriBuilder.appendQueryParameter("webViewHeight", String.valueOf(bean.height));
                mVerifyUrl = uriBuilder.toString();
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // Full progress hides the loading view early. The visibility check keeps
                        // this and the 5000 ms timeout from both acting.
                        if (newProgress == 100) {
                            if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                                animationDrawable.stop();
                                mLoadingLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });

                webView.loadUrl(mVerifyUrl);
            }
        }, 20);
        // Fallback that removes the loading view after 5000 ms even if progress never reports 100.
        mWebViewLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLoadingLayout != null && mLoadingLayout.getVisibility() == View.VISIBLE) {
                    animationDrawable.stop();
                    mLoadingLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    private void setWebViewSize(final int width, final int height) {
    }

    /**
     * refreshResult moves its work onto the UI thread by posting to mRootLayout, while
     * verifySuccess and showToast run on the calling thread.
     */
    private void setVerifyResultListener() {
        VerifyManager.getInstance().setVerifyResultListener(new VerifyResultListener() {
            @Override
            public void refreshResult(final String msg, final ManMachineVerifyBean.DataBean bean) {
                mRootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bean != null) {
                            setVerifyContent(bean);
                        }
                        // A null or empty message shows no toast. Refreshed content is applied
                        // before any message.
                        if (msg != null && !msg.equals("")) {
                            showToastLayout(msg);
                        }
                    }
                });

            }

            @Override
            public void verifySuccess() {
                dismiss();
            }

            @Override
            public void showToast(String msg) {
                showToastLayout(msg);
            }
        });
    }

    private void setClickListener(View view) {
        Button submitBtn = (Button) LdUtils.getResViewId(getContext(), "submit_btn", view);
        Button cancelBtn = (Button) LdUtils.getResViewId(getContext(), "cancel_btn", view);
        View closeBtn = LdUtils.getResViewId(getContext(), "close_dialog", view);
        cancelBtn.setOnClickListener(closeOnClickListener);
        closeBtn.setOnClickListener(closeOnClickListener);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected locally with a toast. Any other text, including only
                // spaces, goes to VerifyManager.submit with the stored captcha id.
                String code = mEditText.getText().toString();
                if (code.isEmpty()) {
                    showToastLayout("内容不能为空");
                } else {
                    VerifyManager.getInstance().submit(mCaptchaId, code);
                }

            }
        });
        mRefreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh is throttled to one request per 2000 ms. A click 1500 ms after the last
                // accepted one only shows a toast and leaves clickTime as it was, so the interval
                // counts from the last accepted click.
                if (System.currentTimeMillis() - clickTime < 2000) {
                    showToastLayout("刷新太频繁");
                } else {
                    clickTime = System.currentTimeMillis();
                    VerifyManager.getInstance().refresh(mCaptchaId, mType);
                }
            }
        });
    }

    private void setVerifyContent(final ManMachineVerifyBean.DataBean bean) {
        // Resetting clickTime lets the user refresh again at once after new content arrives.
        clickTime = 0;
        // Only type 1 sets mVerifyImg, so web and unknown types skip this. The updates are posted
        // to run on the edit text's UI thread.
        if (mVerifyImg != null) {
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.setText("");
                    // Here captchaData is decoded to a bitmap by LdUtils.stringToBitmap, whereas
                    // in web mode the same field holds the page address.
                    mVerifyImg.setImageBitmap(LdUtils.stringToBitmap(bean.captchaData));
                    mDescTv.setText(bean.captchaTips);
                }
            });
        }
    }

    /**
     * Each call cancels the pending hide, so the strip stays up 2500 ms after the latest message.
     * Calls made after the dialog stops showing do nothing.
     */
    private void showToastLayout(String msg) {
        if (isShowing()) {
            if (mToastLayout != null) {
                mToastLayout.removeCallbacks(mRunnable);
                mToastTv.setText(msg);
                mToastLayout.setVisibility(View.VISIBLE);
                mToastLayout.postDelayed(mRunnable, 2500);
            }
        }

    }

    /**
     * Page script calls these methods on the Android object, and the WebView runs them on a
     * background thread, not the main thread.
     */
    public class JavaScriptInterface {

        @JavascriptInterface
        public void closeView() {
            VerifyManager.getInstance().cancel(mCaptchaId);
            dismiss();
        }

        /**
         * Submits the page's data with the stored captcha id but does not dismiss. The dialog
         * closes only through verifySuccess from the listener.
         */
        @JavascriptInterface
        public void closeAndTransmit(String data) {
            VerifyManager.getInstance().submit(mCaptchaId, data);
        }

        @JavascriptInterface
        public void resizeView(int width, int height) {
            setWebViewSize(width, height);
        }

    }
}
