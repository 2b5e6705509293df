package com.ld.sdk.account.api.result;

/**
 * 优惠券，原样交给游戏回调
 */
public class CouponResultInfo {
}
