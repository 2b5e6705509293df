/*
 * Config response; isSuccess needs both the success flag and a non-null data list, and each entry
 * names an event and the attributes it keeps.
 */
package com.ld.analytics.sdk.bean;

import java.util.List;

/**
 * 上报配置：事件 key 及其保留的属性
 */
public class ConfigBean {
    public boolean success;
    public List<DataBean> data;

    public boolean isSuccess() {
        return success && data != null;
    }

    public static class DataBean {
        public String eventKey;
        public List<String> eventAttributes;
    }
}
