/*
 * Defines the contract the game shell drives. The shell forwards Application and Activity
 * lifecycle events and calls the channel operations, and results come back through the
 * ProxyCallback passed to setCallback.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 游戏壳调用渠道适配层的接口
 */
public interface ProxyInterface {
    // Application 生命周期
    void attachBaseContext(Application application, Context base);
    void onAppCreate(Application application);
    void onTerminate(Application application);
    void onLowMemory(Application application);
    void onTrimMemory(Application application, int level);
    void onConfigurationChanged(Application application, Configuration newConfig);

    // Activity 生命周期
    void onActivityCreate(Activity activity);
    /**
     * These lifecycle hooks carry no Activity, so an implementation that needs one must keep the
     * one it received in onActivityCreate.
     */
    void onActivityRestart();
    void onActivityStart();
    void onActivityPause();
    void onActivityResume();
    void onActivityStop();
    void onActivityDestroy();
    void onNewIntent(Intent intent);
    void onActivityConfigurationChanged(Configuration configuration);
    void onWindowFocusChanged(boolean hasFocus);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    // 渠道接口
    void setCallback(ProxyCallback callback);
    boolean protocol();
    void initSDK(Context context);
    void login();
    void logout();
    void switchAccount();
    void doChangeAccount();
    boolean exit();
    void showFloat(boolean isVisible);
    void updateRole(ProxyRole proxyRole);
    void createOrder(ProxyPay proxyPay, ProxyRole proxyRole);
    /**
     * createOrder and pay take the same two objects in opposite order, so argument order needs
     * care at call sites.
     */
    void pay(ProxyRole proxyRole, ProxyPay proxyPay);
}
