/*
 * Delivers one asynchronous result of type T to its caller.
 */
package com.ld.analytics.sdk;

public interface RequestCallback<T> {
    void callback(T value);
}
