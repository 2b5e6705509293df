/*
 * Holds the order fields a game sends when it asks for a payment, plus a check for the required
 * ones.
 */
package com.ld.sdk;

import android.text.TextUtils;

/**
 * 游戏支付参数
 */
public class LdPayInfo {
    public String orderId;// 游戏订单号
    public String amount;// 金额，单位分
    public String productId;
    public String productName;
    public String productDesc;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;

    /**
     * 必填参数为空时返回 true
     */
    public boolean checkError() {
        // Only orderId, amount, productName and serverId are required; TextUtils.isEmpty treats
        // null and "" alike, so either one fails the check.
        return TextUtils.isEmpty(orderId) || TextUtils.isEmpty(amount)
                || TextUtils.isEmpty(productName) || TextUtils.isEmpty(serverId);
    }
}
