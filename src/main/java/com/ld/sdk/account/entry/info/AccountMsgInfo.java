/*
 * Serializable account message carrying only its numeric message type.
 */
package com.ld.sdk.account.entry.info;

import java.io.Serializable;

/**
 * 账号消息
 */
public class AccountMsgInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int msgType;
}
