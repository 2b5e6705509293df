package com.ld.sdk.account.entry.info;

/**
 * 会员信息，原样交给游戏回调
 */
public class VipInfo {
}
