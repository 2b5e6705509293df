/*
 * Callback receiving a play time as a single integer value.
 */
package com.ld.sdk.account.listener;

public interface PlayTimeListener {
    void callback(int time);
}
