/*
 * Callback reporting a request outcome as a code and a message.
 */
package com.ld.sdk.account.listener;

public interface RequestListener {
    void callback(int code, String msg);
}
