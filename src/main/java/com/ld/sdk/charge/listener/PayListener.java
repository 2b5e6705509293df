package com.ld.sdk.charge.listener;

/**
 * 支付结果回调
 */
public interface PayListener {
    /**
     * @param code 0 成功，1 失败，2 取消，3 跳转用户中心，-4 需实名，1004 参数错误
     */
    void callback(int code, String uid, String orderId, String orderInfo, String msg);
}
