package com.ld.sdk.common.util;

import com.ld.sdk.UserAccountMgr;

public class FunnelReporter {
    /**
     * 上报漏斗数据
     *
     * @param level   漏斗层级
     * @param dataStr 对应的数据
     */
    public static void reportFunnel(int level, String dataStr) {
        UserAccountMgr.getInstance().reportFunnel(level, dataStr, new FunnelLogListener());
    }
}
