/*
 * Singleton facade that the game shell calls into. Each method forwards either to the
 * BstProxyManager it owns or to the ProxyInterface taken from that manager once, at construction.
 * Creating the activity, init, role upload, recharge, notices and back presses go through
 * BstProxyManager, which converts or prepares the call. Login, logout, account change, the float
 * view, app creation and the remaining lifecycle and system callbacks go straight to the proxy.
 * Because mProxy is never reassigned, every forwarding call reaches the same proxy object.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

import com.norriria.proxy.ProxyInterface;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.GCallback;

/**
 * 游戏壳调用 SDK 的入口
 */
public class NorriRiaManager {
    private static NorriRiaManager instance;
    private BstProxyManager mBstProxyManager = new BstProxyManager();
    /**
     * Java runs field initializers in declaration order, so mBstProxyManager is already set when
     * getProxy runs here; swapping these two lines would call getProxy on null.
     */
    private ProxyInterface mProxy = mBstProxyManager.getProxy();

    /**
     * The instance is created lazily under the class lock, so concurrent first calls still produce
     * one instance and therefore one BstProxyManager.
     */
    public static synchronized NorriRiaManager getInstance() {
        if (instance == null)
            instance = new NorriRiaManager();
        return instance;
    }

    /* Application 创建时调用，读取 bst.json */
    public void onAppCreate(Application application) {
        mProxy.onAppCreate(application);
    }

    public void onCreate(Activity activity) {
        // Unlike the other lifecycle callbacks, activity creation goes through BstProxyManager
        // rather than straight to the proxy.
        mBstProxyManager.onActivityCreate(activity);
    }

    public void init(Activity activity, GCallback callback) {
        mBstProxyManager.init(activity, callback);
    }

    public void SdkShowLogin() {
        mProxy.login();
    }

    public void SdkChangeAccount() {
        mProxy.doChangeAccount();
    }

    public void SdkLogout() {
        mProxy.logout();
    }

    public void SdkUploadGameRoleInfo(GameRoleData roleData) {
        // BstProxyManager.toProxyRole converts the shell's GameRoleData before the proxy sees it.
        mProxy.updateRole(mBstProxyManager.toProxyRole(roleData));
    }

    public void SdkShowRecharge(GameRoleData roleData, OrderInfo order, String timestamp, String sign) {
        // Recharge does not go to the proxy directly. The role, order, timestamp and sign are
        // handed to BstProxyManager.createOrder.
        mBstProxyManager.createOrder(roleData, order, timestamp, sign);
    }

    public void showFloat(boolean show) {
        mProxy.showFloat(show);
    }

    public void showNotice(int engineId, String url) {
        mBstProxyManager.showNotice(engineId, url);
    }

    public void onBackPressed() {
        mBstProxyManager.onBackPressed();
    }

    /**
     * From here to the end, each lifecycle and system callback is passed unchanged to the proxy,
     * and it reaches the proxy only if the host activity calls these methods itself.
     */
    public void onRestart() {
        mProxy.onActivityRestart();
    }

    public void onStart() {
        mProxy.onActivityStart();
    }

    public void onPause() {
        mProxy.onActivityPause();
    }

    public void onResume() {
        mProxy.onActivityResume();
    }

    public void onStop() {
        mProxy.onActivityStop();
    }

    public void onDestroy() {
        mProxy.onActivityDestroy();
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
        mProxy.onActivityConfigurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        mProxy.onWindowFocusChanged(hasFocus);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mProxy.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent) {
        mProxy.onNewIntent(intent);
    }
}
