/*
 * Holds a response code, a message and a data block of LdBit figures.
 */
package com.ld.sdk.account.api.result;

public class LdBitResultInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String ldbitnum;
        public String ldscore;
        public String order_status;
        public int vipdiscount;
        public String ldbitcharge;
    }
}
