package com.ld.sdk.charge.listener;

/**
 * 返回订单号的支付回调（IPayApi 的另一种支付入口）
 */
public interface PayOrderIdListener {
}
