package com.ld.sdk.account.api.result;

/**
 * Real-name check reply; success needs code 200, present data and authstatus 1, whatever isadult
 * says.
 */
public class VerifyCardIdResultInfo {
    public int code;
    public String message;
    public DataBean data;

    /**
     * 认证通过（authstatus 为 1）
     */
    public boolean isSuccess() {
        return code == 200 && data != null && data.authstatus == 1;
    }

    public static class DataBean {
        public int isadult;
        public int authstatus;//1 认证成功
    }
}
