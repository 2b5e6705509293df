/*
 * Request callback that ignores the success code and logs only the message, under the tag
 * onFunnel.
 */
package com.ld.sdk.common.util;

import android.util.Log;

import com.ld.sdk.account.listener.RequestListener;

class FunnelLogListener implements RequestListener {
    @Override
    public void callback(int success, String msg) {
        Log.d("onFunnel", msg);
    }
}
