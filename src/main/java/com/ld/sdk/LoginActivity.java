/*
 * Android activity shell whose overridden callbacks each hand control to the object returned by
 * LdSdkManger.getInstance().getActivityImpl(), so the screen's behaviour lives in that object.
 * Lifecycle, input, permission and result events are forwarded to it. Resource, asset, class
 * loader and theme lookups pass the framework's own object to it and return whatever it gives
 * back. Most callbacks call the delegate before super, except onCreate, and the delegate reference
 * is cleared in onDestroy.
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
import android.view.WindowManager;

public class LoginActivity extends Activity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Hardware acceleration is set on the window before the delegate's onCreate runs, so it is
    // already in place when the delegate sets up the screen.
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    LdSdkManger.getInstance().getActivityImpl()
        .onCreate(this, savedInstanceState);

  }

  protected void onNewIntent(Intent intent) {
    LdSdkManger.getInstance().getActivityImpl().onNewIntent(intent);
    super.onNewIntent(intent);
  }

  protected void onRestart() {
    LdSdkManger.getInstance().getActivityImpl().onRestart();
    super.onRestart();
  }

  protected void onStop() {
    LdSdkManger.getInstance().getActivityImpl().onStop();
    super.onStop();
  }

  protected void onStart() {
    LdSdkManger.getInstance().getActivityImpl().onStart();
    super.onStart();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // super is not called, so only the delegate handles the permission result.
    LdSdkManger.getInstance().getActivityImpl().onRequestPermissionsResult(requestCode,permissions,grantResults);

  }

  protected void onDestroy() {
    LdSdkManger.getInstance().getActivityImpl().onDestroy();
    // The delegate's onDestroy runs first, then the manager drops its reference, and only then the
    // framework teardown.
    LdSdkManger.getInstance().clearActivityImpl();
    super.onDestroy();
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    LdSdkManger.getInstance().getActivityImpl()
        .onActivityResult(requestCode, resultCode, data);
  }

  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The delegate's result is ignored, and the key always goes on to super as well.
    LdSdkManger.getInstance().getActivityImpl().onKeyDown(keyCode, event);

    return super.onKeyDown(keyCode, event);
  }

  protected void onResume() {
    LdSdkManger.getInstance().getActivityImpl().onResume();
    super.onResume();
  }

  public void finish() {
    LdSdkManger.getInstance().getActivityImpl().finish();
    super.finish();
  }

  protected void onPause() {
    LdSdkManger.getInstance().getActivityImpl().onPause();
    super.onPause();
  }

  public void onBackPressed() {
    // The delegate decides: true lets the default back handling run, false consumes the press.
    if (LdSdkManger.getInstance().getActivityImpl().onBackPressed()) {
      super.onBackPressed();
    }
  }


  public boolean onTouchEvent(MotionEvent event) {

    LdSdkManger.getInstance().getActivityImpl().onTouchEvent(event);
    return super.onTouchEvent(event);
  }


  public void onConfigurationChanged(Configuration newConfig) {
    // The delegate may return a different Configuration, and that one is what super receives.
    newConfig = LdSdkManger.getInstance().getActivityImpl().onConfigurationChanged(newConfig);
    if (newConfig.fontScale != 1)// 非默认值
    {
      // The result is discarded, so this call only routes through the delegate's getResources, for
      // example when fontScale is 1.3 rather than 1.
      getResources();
    }
    super.onConfigurationChanged(newConfig);
  }

  public Resources getResources() {
    // super's Resources is passed in, and the delegate's return value is what the activity
    // exposes; getAssets, getClassLoader and getTheme below work the same way.
    return LdSdkManger.getInstance().getActivityImpl().getResources(super.getResources());
  }

  @Override
  public AssetManager getAssets() {
    return LdSdkManger.getInstance().getActivityImpl().getAssets(super.getAssets());
  }

  @Override
  public ClassLoader getClassLoader() {
    return LdSdkManger.getInstance().getActivityImpl().getClassLoader(super.getClassLoader());
  }

  @Override
  public Resources.Theme getTheme() {
    return LdSdkManger.getInstance().getActivityImpl().getTheme(super.getTheme());
  }
}
