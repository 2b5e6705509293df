/*
 * Hosts the game page in a WebView built in code. It enables JavaScript and DOM storage and
 * exposes a GameManager to page scripts under the name android. It loads the BstConfig domain with
 * the promotion id and alliance as query parameters. GameManager answers the page by loading
 * javascript: URLs into the same WebView.
 */
package com.example.wanyu;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norriria.h5packet.Common.PromotionConfig;
import com.norriria.h5packet.Model.PromotionInfo;
import com.norriria.h5packet.base.BaseActivity;
import com.norriria.h5packet.base.BaseManager;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.units.BstConfig;

import org.json.JSONObject;

/**
 * 游戏主页面：加载 H5 游戏，并以 "android" 注册 JS 接口
 */
public class MainActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(new GameManager(), "android");
        setContentView(webView);

        PromotionInfo info = PromotionConfig.get_promotion_info(this);
        webView.loadUrl(new BstConfig(this).getBstDomain() + "/?promotion_id=" + info.promotion_id + "&alliance=" + info.alliance);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so whether the back key closes the activity is left
        // to NorriRiaManager.
        NorriRiaManager.getInstance().onBackPressed();
    }

    /* H5 调用的 SDK 接口 */
    class GameManager extends BaseManager {
        GameManager() {
            mActivity = MainActivity.this;
        }

        /* 把登录结果交给页面 */
        @Override
        protected void loginCallback(String data) {
            // JSONObject.quote turns the data into a quoted, escaped JavaScript string literal, so
            // quotes inside it do not end the argument early.
            webView.loadUrl("javascript:loginCallback(" + JSONObject.quote(data) + ")");
        }

        @Override
        protected void reload() {
            webView.reload();
        }
    }
}
