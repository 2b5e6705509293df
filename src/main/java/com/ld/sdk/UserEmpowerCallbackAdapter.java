/*
 * Adapter that passes the boolean from the empowerment callback unchanged to the callback held by
 * the wrapped UserEmpowerListener.
 */
package com.ld.sdk;

import com.ld.sdk.account.api.UserEmpowerCallback;

class UserEmpowerCallbackAdapter implements UserEmpowerCallback {
    final UserEmpowerListener listener;

    UserEmpowerCallbackAdapter(UserEmpowerListener listener) {
        this.listener = listener;
    }

    @Override
    public void callback(boolean val) {
        listener.callback.callback(val);
    }
}
