/*
 * Lists the results the adapter layer reports back to the game shell, one method per operation,
 * each pairing a success flag with an optional ProxyError.
 */
package com.norriria.proxy;

/**
 * 适配层结果回到游戏壳
 */
public interface ProxyCallback {
    void onProtocol(boolean agree);
    void onInit(boolean success, ProxyError error);
    void onLogin(boolean success, String fid, ProxyError error);
    void onLogout(boolean success, ProxyError error);
    void onChangeAccount(boolean success, String fid, ProxyError error);
    void onUpdateRole(boolean success, ProxyRole proxyRole, ProxyError error);
    void onPay(boolean success, String orderId, ProxyError error);
    void onExit(boolean success);
}
