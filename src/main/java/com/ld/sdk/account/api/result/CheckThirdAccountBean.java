/*
 * Plain result holder with no behavior: a code and message wrap a nested DataBean carrying a phone
 * string, existence and phone-binding flags, and third-account identifier and token strings.
 */
package com.ld.sdk.account.api.result;

public class CheckThirdAccountBean {
    public int code;
    public String message;
    public DataBean data;
    public static class DataBean {
        public String phone;
        public boolean exists;
        public String thirdAccountUnionId;
        public String thirdAccountOpenId;
        public String thirdAccountAccessToken;
        public String thirdPlatformRefreshToken;
        public boolean isBindPhone;
        public boolean isMustBindPhone;
    }
}
