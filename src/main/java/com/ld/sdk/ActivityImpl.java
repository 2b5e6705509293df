/*
 * Callbacks that a host Activity forwards its lifecycle, input and result events to. The
 * getResources, getAssets, getClassLoader and getTheme methods receive the host's own object and
 * return the one the host should use in its place.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

public interface ActivityImpl {
    void onCreate(Activity activity, Bundle savedInstanceState);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onNewIntent(Intent intent);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onTouchEvent(MotionEvent event);
    void onKeyDown(int keyCode, KeyEvent event);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onDestroy();
    void finish();
    /**
     * The returned Configuration is ignored by ChargeActivity.
     */
    Configuration onConfigurationChanged(Configuration newConfig);
    boolean onBackPressed();
    Resources getResources(Resources source);
    AssetManager getAssets(AssetManager source);
    ClassLoader getClassLoader(ClassLoader source);
    Resources.Theme getTheme(Resources.Theme source);
}
