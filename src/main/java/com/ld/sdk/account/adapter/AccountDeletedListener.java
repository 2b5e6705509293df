package com.ld.sdk.account.adapter;

/**
 * 已保存账号被删除的回调
 */
public interface AccountDeletedListener {
    /**
     * @param account 被删除的账号（手机号模式下为手机号）
     */
    void onAccountDeleted(String account);
}
