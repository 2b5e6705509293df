/*
 * Single-method callback fired once a permission request flow ends.
 */
package com.ld.sdk.account.api;

/**
 * 权限申请结束回调
 */
public interface PermissionsListener {
    void callback();
}
