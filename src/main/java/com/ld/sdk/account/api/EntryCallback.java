/*
 * Callback for the result of entering the game and reporting the role.
 */
package com.ld.sdk.account.api;

/**
 * 进入游戏（上报角色）回调
 */
public interface EntryCallback {
    void callback(int code, String msg);
}
