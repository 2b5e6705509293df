package com.ld.sdk.account.api.result;

/**
 * LdBit消费记录，原样交给游戏回调
 */
public class DetailsResult {
}
