/*
 * Generic callback delivering one request result of type T.
 */
package com.ld.sdk.account.listener;

public interface RequestCallback<T> {
    void callback(T result);
}
