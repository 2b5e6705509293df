/*
 * The user's gift packages, split into received and unreceived lists that share one item type.
 */
package com.ld.sdk.account.api.result;

import java.util.List;

/**
 * 我的礼包：已领取与未领取列表
 */
public class PackageResultInfo {
    public int code;
    public DataBean data;

    public boolean isSuccess() {
        // Success needs both code 200 and data, so callers can use the holder without a null
        // check, though either list inside may still be null.
        return code == 200 && data != null;
    }

    public static class DataBean {
        public List<ReceivedlistBean> receivedlist;
        public List<ReceivedlistBean> unreceivedlist;

        public static class ReceivedlistBean {
            public int id;
            public int gameid;
            public String gameName;
            public String packageCode;
            public String packageDesc;
        }
    }
}
