/*
 * Activity shell that forwards its overridden callbacks to the ActivityImpl returned by
 * LdSdkManger's getChargeActivityImpl. It looks that impl up afresh on every call instead of
 * keeping a reference. The resource, asset, class loader and theme getters pass the superclass
 * result through the impl. On destroy, the impl runs its cleanup before the manager clears it, and
 * the framework's own teardown runs last.
 */
package com.ld.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

public class ChargeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LdSdkManger.getInstance().getChargeActivityImpl().onCreate(ChargeActivity.this, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called and the returned boolean is dropped, so back does not
        // close the activity unless the impl finishes it.
        LdSdkManger.getInstance().getChargeActivityImpl().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LdSdkManger.getInstance().getChargeActivityImpl().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        LdSdkManger.getInstance().getChargeActivityImpl().onDestroy();
        // Clearing comes after the impl's onDestroy so that the impl still exists while it cleans
        // up.
        LdSdkManger.getInstance().clearChargeActivityImpl();
        super.onDestroy();
    }

    @Override
    public void finish() {
        LdSdkManger.getInstance().getChargeActivityImpl().finish();
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LdSdkManger.getInstance().getChargeActivityImpl().onConfigurationChanged(newConfig);
        // A font scale other than 1 triggers getResources so that the impl's getResources runs
        // against the new configuration. The returned value is discarded.
        if (newConfig.fontScale != 1) {
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getResources(super.getResources());
    }

    @Override
    public AssetManager getAssets() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getAssets(super.getAssets());
    }

    @Override
    public ClassLoader getClassLoader() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getClassLoader(super.getClassLoader());
    }

    @Override
    public Resources.Theme getTheme() {
        return LdSdkManger.getInstance().getChargeActivityImpl().getTheme(super.getTheme());
    }
}
