/*
 * Schedules apiImpl.mRunnable to run after a number of seconds reported for play time.
 */
package com.ld.sdk;

import android.os.Handler;

import com.ld.sdk.account.listener.PlayTimeListener;

class PlayTimeHandler implements PlayTimeListener {
    final SdkApiImpl apiImpl;

    PlayTimeHandler(SdkApiImpl apiImpl) {
        this.apiImpl = apiImpl;
    }

    @Override
    public void callback(int seconds) {
        Handler handler = UserAccountMgr.getInstance().getHandler();
        if (handler != null && seconds > 0) {
            // The long literal keeps the product from overflowing int; 90 seconds becomes 90000
            // ms. Zero or negative seconds schedule nothing.
            handler.postDelayed(apiImpl.mRunnable, seconds * 1000L);
        }
    }
}
