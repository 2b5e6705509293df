/* Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt). */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

/** Init checks the product code and key it is given; lifecycle calls are recorded in lastEvent. */
public class Sdk {
    private static final Sdk instance = new Sdk();
    public String lastEvent;

    public static Sdk getInstance() {
        return instance;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.i("QuickSDK", "init " + productCode);
        if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey))
            QuickSDK.getInstance().initNotifier.onFailed("productCode or productKey empty", "");
        else
            QuickSDK.getInstance().initNotifier.onSuccess();
    }

    private void record(String event, Activity activity) {
        lastEvent = event + (activity == null ? "" : " " + activity.getClass().getSimpleName());
        Log.i("QuickSDK", lastEvent);
    }

    public void onCreate(Activity activity) { record("onCreate", activity); }
    public void onRestart(Activity activity) { record("onRestart", activity); }
    public void onStart(Activity activity) { record("onStart", activity); }
    public void onPause(Activity activity) { record("onPause", activity); }
    public void onResume(Activity activity) { record("onResume", activity); }
    public void onStop(Activity activity) { record("onStop", activity); }
    public void onDestroy(Activity activity) { record("onDestroy", activity); }
    public void onNewIntent(Intent intent) { record("onNewIntent", null); }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { record("onActivityResult", activity); }
}
