/*
 * Forwards a request result's code and message unchanged to an EntryCallback.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.listener.RequestListener;

class EntryCallbackWrapper implements RequestListener {
    final SdkApiImpl apiImpl;
    final EntryCallback entryCallback;

    EntryCallbackWrapper(SdkApiImpl apiImpl, EntryCallback cb) {
        this.apiImpl = apiImpl;
        entryCallback = cb;
    }

    @Override
    public void callback(int value, String message) {
        // A null EntryCallback makes the result a silent no-op instead of an exception.
        if (entryCallback != null) {
            entryCallback.callback(value, message);
        }
    }
}
