package com.ld.sdk.charge.entry;

import com.google.gson.annotations.SerializedName;

/**
 * 创建订单结果
 */
public class OrderBean {
    /**
     * Success is 200. dataBean is null when the response has no "data" field.
     */
    public int code;// 200 成功
    public String msg;
    @SerializedName("data")
    public DataBean dataBean;

    public static class DataBean {
        public int state;// 0 成功，-2 创建失败，-3 未成年限额，-4 需实名
        public String orderId;// 雷电订单号
        public String url;// 收银台地址
    }
}
