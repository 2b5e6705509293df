/*
 * Activity base class that forwards each lifecycle, result, permission, focus, configuration and
 * new-intent callback to the NorriRiaManager singleton. Every override calls the platform's super
 * method first, then the manager. Activities extending it need no extra wiring for the manager to
 * see these events.
 */
package com.norriria.h5packet.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.norriria.usrcck.NorriRiaManager;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first so the activity is fully created before the manager receives it.
        super.onCreate(savedInstanceState);
        // Only this hook hands the activity itself to the manager; the other forwards pass just
        // the event data.
        NorriRiaManager.getInstance().onCreate(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        NorriRiaManager.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NorriRiaManager.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        NorriRiaManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NorriRiaManager.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NorriRiaManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NorriRiaManager.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This goes to the manager's activity-level handler, onActivityConfigurationChanged, not
        // to a plain onConfigurationChanged.
        NorriRiaManager.getInstance().onActivityConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NorriRiaManager.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the manager unfiltered, whatever request code started it.
        NorriRiaManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are likewise passed on unfiltered.
        NorriRiaManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        NorriRiaManager.getInstance().onNewIntent(intent);
    }

}
