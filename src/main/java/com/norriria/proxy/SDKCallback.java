/*
 * Each SDK operation reports through its own method, with a success flag (an agree flag for
 * onProtocol). Every method except onProtocol and onExit also carries a ProxyError, and login,
 * account change, role update and payment also carry their result data.
 */
package com.norriria.proxy;

/**
 * 渠道SDK结果回到适配层
 */
public interface SDKCallback {
    void onProtocol(boolean agree);
    void onInit(boolean success, ProxyError error);
    void onLogin(boolean success, ProxyLoginInfo loginInfo, ProxyError error);
    void onLogout(boolean success, ProxyError error);
    void onChangeAccount(boolean success, ProxyLoginInfo loginInfo, ProxyError error);
    void onUpdateRole(boolean success, ProxyRole proxyRole, ProxyError error);
    void onPay(boolean success, String orderId, ProxyError error);
    void onExit(boolean success);
}
