package com.ld.sdk.account.entry.info;

/**
 * 生日信息，原样交给游戏回调
 */
public class UserBirthdayInfo {
}
