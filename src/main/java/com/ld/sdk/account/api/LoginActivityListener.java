/*
 * Callback that hands an Activity to whoever implements listener.
 */
package com.ld.sdk.account.api;

import android.app.Activity;

public interface LoginActivityListener {
    void listener(Activity activity);
}
