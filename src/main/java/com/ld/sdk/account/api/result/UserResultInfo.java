package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

/**
 * User summary reply: status code plus ldBit, message list and VIP level.
 */
public class UserResultInfo {
    public int code;
    public DataBean data;

    public static class DataBean {
        public int ldBit;
        public List<AccountMsgInfo> msgList;
        public int vipLevel;
    }
}
