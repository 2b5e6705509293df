/*
 * JavaScript bridge for the user-center page. Most methods wrap their argument in a task and post
 * it to UserAccountMgr's handler, so the work runs there rather than on the WebView bridge thread.
 * pay works differently: it builds a ChargeInfo on the calling thread from the page's JSON plus
 * the current session and account settings. It then opens the payment UI with a
 * PayCallbackListener bound to this object.
 */
package com.ld.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.charge.PayApiImpl;
import com.ld.sdk.charge.entry.ChargeInfo;

/**
 * 用户中心页面的 JS 对象 "AndroidSdk"，操作在主线程执行
 */
public class NewUserCenterJs {
    /**
     * Context used to open the payment UI; package-visible, so the task classes here that receive
     * this object can read it.
     */
    final Context mContext;

    public NewUserCenterJs(Context context) {
        mContext = context;
    }

    private void post(Runnable task) {
        UserAccountMgr.getInstance().getHandler().post(task);
    }

    @JavascriptInterface
    public void copyText(String info) {
        post(new CopyToClipboardTask(this, info));
    }

    @JavascriptInterface
    public void showRedDot() {
        post(new DisplayRedDotTask(this));
    }

    @JavascriptInterface
    public void hideRedDot() {
        post(new HideRedDotTask(this));
    }

    /**
     * 退出登录
     */
    @JavascriptInterface
    public void logout() {
        post(new LogoutPage2Task(this));
    }

    /**
     * 注销账号
     */
    @JavascriptInterface
    public void cancelAccount() {
        post(new LogoutPage4Task(this));
    }

    @JavascriptInterface
    public void passwordChanged() {
        post(new PasswordChangedTask(this));
    }

    @JavascriptInterface
    public void closeUserCenter() {
        post(new ReloadAccountTask(this));
    }

    @JavascriptInterface
    public void startLogin() {
        post(new StartLoginActivityTask(this));
    }

    /**
     * @param type "qq" / "wx"
     */
    @JavascriptInterface
    public void bindQQWX(String type) {
        post(new WxQqLoginTask(this, type));
    }

    @JavascriptInterface
    public void unbindQQWX(String platform) {
        post(new UnbindWxQqTask(this, platform));
    }

    /**
     * 用户中心内充值，payJson 为 ChargeInfo 的商品字段：orderId、amount、productId、productName、productDesc 等
     */
    @JavascriptInterface
    public void pay(String payJson) {
        Session session = AccountApiImpl.getInstance().getCurSession();
        // With no logged-in session the call returns silently and the page gets no reply.
        if (session == null) {
            return;
        }
        // Only the product fields come from the page; each account, channel, host and device field
        // assigned below replaces whatever the JSON set for it.
        ChargeInfo info = new Gson().fromJson(payJson, ChargeInfo.class);
        info.uid = session.sessionId;
        info.username = session.userName;
        info.gameId = AccountApiImpl.getInstance().getGameId();
        info.channel = AccountApiImpl.getInstance().getChannelId();
        info.sunChannel = AccountApiImpl.getInstance().getSunChannelId();
        info.appSecret = AccountApiImpl.getInstance().getAppKey();
        info.token = AccountApiImpl.getInstance().getUserToken();
        info.deviceId = AccountApiImpl.getInstance().getNewDeviceId();
        info.payHost = ApiConfig.getInstance().getPayHost();
        info.payH5Host = ApiConfig.getInstance().getPayH5Host();
        info.isYunGame = UserAccountMgr.getInstance().hasLdsdkDir();
        PayApiImpl.getInstance().showPay(mContext, info, new PayCallbackListener(this));
    }
}
