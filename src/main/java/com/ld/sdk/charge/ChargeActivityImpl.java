/*
 * Shows a payment page in a WebView inside a host activity and reports how the payment ended.
 * onCreate reads the charge info from PayApiImpl, builds the JSON of payment parameters, starts
 * OrderTask, and adds a full-screen transparent WebView. loadWebView then sets up that WebView,
 * exposes the JSON and a WebViewCallback to the page as "AndroidSdk", and loads the page. The
 * page's outcome sets the success, fail or cancel flags, and finish() turns them into at most one
 * PayApiImpl callback. WeChat H5 payment uses a second WebView and an external activity whose
 * result is matched by WECHAT_H5_RESULT.
 */
package com.ld.sdk.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ld.sdk.ActivityImpl;
import com.ld.sdk.PluginManager;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.entry.OrderBean;
import com.ld.sdk.charge.listener.WebViewListener;
import com.ld.sdk.charge.ui.PayWebViewJs;
import com.ld.sdk.charge.util.KeyboardHeightWatcher;
import com.ld.sdk.charge.util.KeyboardListener;
import com.ld.sdk.charge.util.ChargeResourceUtils;
import com.ld.sdk.charge.util.ScreenFitUtils;
import com.ld.sdk.charge.util.ToastUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */
public class ChargeActivityImpl implements ActivityImpl {

    Activity mActivity;

    OrderBean mOrderBean;

    ChargeInfo chargeInfo;

    private WebView mPayWebView;

    private WebView mWeChatH5PayWebView;

    String mOrderInfo;

    private KeyboardHeightWatcher mSoftKeyBroadManager;

    /**
     * Request code for the external WeChat activity; onActivityResult only reacts to this value.
     */
    private int WECHAT_H5_RESULT = 8888;


    boolean isPaySuccess;

    boolean isPayFail;

    String payFailDesc;

    /**
     * Failure code reported by finish() when the page fails without another code being stored;
     * defaults to 1.
     */
    int payFailCode = 1;

    /**
     * Starts true, so closing with neither success nor failure reported gives a cancel callback
     * with code 2. jumpUserCenter clears it after sending its own callback.
     */
    boolean isPayCancel = true;

    private JSONObject mPayInfoJson =  new JSONObject();


    /**
     * Starts as the merchant order id; loadWebView copies its current value into the page JSON,
     * and finish() reports it.
     */
    String mOrderId = "";


    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        mActivity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        chargeInfo = PayApiImpl.getInstance().getChargeInfo();
        // With no charge info the page cannot be built, so the activity closes at once. finish()
        // returns early while chargeInfo is null, so this failure sends no callback.
        if (chargeInfo == null){
            isPayFail = true;
            payFailDesc = "支付参数错误";
            quitAll();
            return;
        }
        mOrderId = chargeInfo.orderId;
        // The JSON must be filled before any later loadWebView call hands it to the page.
        loadData();
        initChargeTask();
        View rootView = ChargeResourceUtils.inflateLayout(mActivity, "ld_activity_charge");
        mActivity.setContentView(rootView);
        FrameLayout webViewLayout = (FrameLayout) ChargeResourceUtils.findViewByName(mActivity, "webview_layout", rootView);
        mPayWebView = new WebView(mActivity.getApplicationContext());
        webViewLayout.addView(mPayWebView);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The WebView was just added to a FrameLayout, so its params are FrameLayout params. They
        // are set to the full display size in pixels, for example 1080 by 1920.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mPayWebView.getLayoutParams();
        layoutParams.width = outMetrics.widthPixels;
        layoutParams.height = outMetrics.heightPixels;
        mPayWebView.setLayoutParams(layoutParams);
        mPayWebView.setBackgroundColor(Color.parseColor("#00000000"));
        //软键盘高度监听
        mSoftKeyBroadManager = new KeyboardHeightWatcher(rootView);
        // The keyboard callback needs the root view, so it is attached after setContentView.
        mSoftKeyBroadManager.addListener(listener);

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent newIntent) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }


    private void initChargeTask() {
        // Each call creates a new cached thread pool and runs the order task with no arguments.
        new OrderTask(this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
    }

    private void loadData() {
        try {
            mPayInfoJson.put("appId", "10000");
            mPayInfoJson.put("gameId", this.chargeInfo.gameId);
            mPayInfoJson.put("openUid", this.chargeInfo.uid);
            mPayInfoJson.put("mainChannelId", this.chargeInfo.channel);
            mPayInfoJson.put("subChannelId", this.chargeInfo.sunChannel);
            mPayInfoJson.put("amount", this.chargeInfo.amount);
            mPayInfoJson.put("appOrderId", this.chargeInfo.orderId);
            mPayInfoJson.put("productDesc", this.chargeInfo.productDesc);
            mPayInfoJson.put("productName", this.chargeInfo.productName);
            mPayInfoJson.put("payCurrency", "RMB");
            mPayInfoJson.put("source", "1");
            // Records whether that system library file exists on the device, as a boolean.
            mPayInfoJson.put("isLdPlayer", new File("/system/lib/libldutils.so").exists());
            mPayInfoJson.put("token", this.chargeInfo.token);
            mPayInfoJson.put("isYunGame", this.chargeInfo.isYunGame);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void quitAll() {
        mActivity.finish();
    }

    @SuppressLint({"SetJavaScriptEnabled", "ObsoleteSdkInt", "AddJavascriptInterface"})
    private void initWebView(String url) {
        WebSettings webSettings = mPayWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLightTouchEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        // File access is turned off, so the page cannot load local file URLs.
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setUseWideViewPort(true);
        mPayWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // The bridge gets a string snapshot of the JSON, so edits to mPayInfoJson after this line
        // do not reach the page.
        PayWebViewJs webViewJs = new PayWebViewJs(mActivity, mPayInfoJson.toString(), webViewListener);
        mPayWebView.addJavascriptInterface(webViewJs, "AndroidSdk");

        mPayWebView.setWebViewClient(new PayWebViewClient(this));
        mPayWebView.loadUrl(url);

    }

    final void loadWebView(String url){
        try {
            // Replaces appOrderId with whatever mOrderId holds now. A JSON error is only printed,
            // and loading goes on.
            mPayInfoJson.put("appOrderId", mOrderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String newUrl;
        // A non-empty payH5Host from the charge info always wins over the url argument; null or ""
        // falls back to the argument.
        if (chargeInfo.payH5Host != null && !chargeInfo.payH5Host.equals("")) {
            newUrl = chargeInfo.payH5Host;
        } else {
            newUrl = url;
        }
        initWebView(newUrl);
    }









    /**
     * 返回键交给网页处理
     */
    @Override
    public boolean onBackPressed() {
        // Back presses go to the page's WEBSDK.onBackPressed script, which decides what to do.
        callWebViewMethod("onBackPressed()");
        return false;
    }

    @Override
    public void onTouchEvent(MotionEvent event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WECHAT_H5_RESULT) {
            // Coming back from WeChat without a success report asks the page to show a modal that
            // checks the WeChat payment status.
            if (!isPaySuccess) {
                callWebViewMethod("showWxCheckStatusModal()");
                return;
            }
            return;
        }
    }

    @Override
    public void onKeyDown(int keyCode, KeyEvent event) {
    }

    @Override
    public void onResume() {

    }

    final void callWebViewMethod(String method) {
        // evaluateJavascript needs API 19 (KitKat). On older devices, or once the WebView is
        // destroyed, the call does nothing.
        if (mPayWebView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Calls a function on the page's WEBSDK object, so the method string must include its
            // parentheses, as in "onBackPressed()".
            mPayWebView.evaluateJavascript("javascript:WEBSDK." + method, null);
        }
    }


    /**
     * 启动微信H5支付
     */
    final void startWeChatH5Pay(String uri, String referer) {
        // Stops with a toast if WeChat is not installed, so no WebView is created.
        if (!ScreenFitUtils.isWeixinAvilible(this.mActivity)) {
            ToastUtils.showToast(this.mActivity, "未安装微信");
            return;
        }
        WebView weChatH5PayWebView = new WebView(mActivity);
        // Only one WeChat WebView is kept; the earlier one is destroyed before the new one
        // replaces it.
        if (mWeChatH5PayWebView != null) {
            mWeChatH5PayWebView.destroy();
        }
        mWeChatH5PayWebView = weChatH5PayWebView;
        WebSettings webViewSettings = weChatH5PayWebView.getSettings();
        webViewSettings.setDomStorageEnabled(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setDefaultTextEncodingName("UTF-8");
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        weChatH5PayWebView.setWebChromeClient(new WebChromeClient());
        weChatH5PayWebView.setWebViewClient(new WxH5WebViewClient(this));
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // Sends the Referer given by the page with the first request of the WeChat payment URL.
        extraHeaders.put("Referer", referer);
        weChatH5PayWebView.loadUrl(uri, extraHeaders);
    }

    final boolean startWXPay(String newUrl) {
        if (newUrl.startsWith("weixin://wap/pay?")) {
            Intent weChatH5PayIntent = new Intent();
            weChatH5PayIntent.setAction(Intent.ACTION_VIEW);
            weChatH5PayIntent.setData(Uri.parse(newUrl));
            // Uses startActivityForResult so onActivityResult can check the payment status when
            // the user comes back.
            mActivity.startActivityForResult(weChatH5PayIntent, WECHAT_H5_RESULT);
            return true;
        }
        return false;
    }

    private final KeyboardListener listener = new SoftKeyboardCallback(this);

    /**
     * 回调
     */
    private WebViewListener webViewListener = new WebViewCallback(this);







    @Override
    public void onDestroy() {
        // Destroys both WebViews and clears the fields, so later callWebViewMethod calls do
        // nothing.
        closeDialog();
        if (mSoftKeyBroadManager != null) {
            mSoftKeyBroadManager.removeListener(this.listener);
        }
    }

    @Override
    public void finish() {
        if (chargeInfo == null) {
            return;
        } else if (isPaySuccess) {
            // On success the order id sent is "" when chargeInfo.orderId is null; otherwise it is
            // mOrderId.
            PayApiImpl.getInstance().callBack(0, chargeInfo.uid, chargeInfo.orderId == null ? "" : mOrderId, mOrderInfo, "支付成功", chargeInfo.orderId);
        } else if (isPayFail) {
            PayApiImpl.getInstance().callBack(payFailCode, chargeInfo.uid, mOrderId, "", payFailDesc, chargeInfo.orderId);
        } else if (isPayCancel) {
            PayApiImpl.getInstance().callBack(2, chargeInfo.uid, mOrderId, "", "支付取消", chargeInfo.orderId);
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public Configuration onConfigurationChanged(Configuration newConfig) {
        return newConfig;
    }

    @Override
    public Resources getResources(Resources resources) {
        // Uses the plugin's resources when PluginManager has them, and falls back to the host's.
        Resources r = PluginManager.getInstance().getResources();
        if (r == null) {
            r = resources;
        }
        // A non-default font scale, such as 1.3, is reset by applying a default Configuration, so
        // the page text uses scale 1.0.
        if (r.getConfiguration().fontScale != 1.0F) {//非默认值
            Configuration c = new Configuration();
            c.setToDefaults();//设置默认
            r.updateConfiguration(c, r.getDisplayMetrics());
        }
        return r;
    }

    @Override
    public AssetManager getAssets(AssetManager resources) {
        // Plugin assets are used when present; otherwise the host's AssetManager is returned.
        AssetManager r = PluginManager.getInstance().getAssetManager();
        if (r != null) {
            return r;
        }
        return resources;
    }

    @Override
    public ClassLoader getClassLoader(ClassLoader loader) {
        // The plugin's dex class loader is used when present; otherwise the host loader is
        // returned.
        ClassLoader r = PluginManager.getInstance().getDexClassLoader();
        if (r != null) {
            return r;
        }
        return loader;
    }

    @Override
    public Resources.Theme getTheme(Resources.Theme theme) {
        return theme;
    }



    private void closeDialog() {
        if (mPayWebView != null) {
            mPayWebView.destroy();
            mPayWebView = null;
        }
        if (mWeChatH5PayWebView != null) {
            mWeChatH5PayWebView.destroy();
            mWeChatH5PayWebView = null;
        }
    }
}
