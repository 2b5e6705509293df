/*
 * Mutable payment request parameters. OrderApi serializes the public fields with Gson into the
 * createOrder body, minus the secret and the two host fields.
 */
package com.ld.sdk.charge.entry;

import android.util.Log;

/**
 * 支付请求参数
 */
public class ChargeInfo {
    public String username;
    public String uid;
    public String appSecret;
    public String gameId;
    public String channel;
    public String sunChannel;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String orderId;// 游戏订单号
    public String amount;// 金额，单位分
    public String productId;
    public String productName;
    public String productDesc;
    public String token;
    public String deviceId;
    public String payHost;
    public String payH5Host;
    /**
     * Booleans default to false and are sent as JSON booleans.
     */
    public boolean isHideCoupon;
    public boolean isHideBitPay;
    public boolean isYunGame;

    /**
     * Logs most fields at debug level; appSecret, token, deviceId, isHideCoupon and isHideBitPay
     * are left out.
     */
    public void dump() {
        Log.d("ChargeInfo", "username=" + username + ", uid=" + uid + ", gameId=" + gameId + ", channel=" + channel
                + ", sunChannel=" + sunChannel + ", serverId=" + serverId + ", serverName=" + serverName
                + ", roleId=" + roleId + ", roleName=" + roleName + ", orderId=" + orderId + ", amount=" + amount
                + ", productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", payHost=" + payHost + ", payH5Host=" + payH5Host + ", isYunGame=" + isYunGame);
    }
}
