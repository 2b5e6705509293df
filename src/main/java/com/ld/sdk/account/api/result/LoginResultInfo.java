/*
 * Plain result holder with no behavior. A code, message, title and popup type string wrap a nested
 * DataBean of account fields. Its lists hold AccountMsgInfo entries and nested ThirdAccount
 * records. All fields are public and set and read directly by other code.
 */
package com.ld.sdk.account.api.result;

import com.ld.sdk.account.entry.info.AccountMsgInfo;

import java.util.List;

public class LoginResultInfo {

    public int code;
    public String message;
    public String msgTitle;
    public String popupsType;//弹窗类型数据

    public DataBean data;

    public static class DataBean {
        public String token;
        public String uid;
        public String username;
        public String realname;
        public String cardID;
        public String phone;
        public String nickname;
        public String portraiturl;
        /**
         * These flags are plain ints, unlike the boolean unsetPassword below, and nothing here
         * limits their values.
         */
        public int isbindwxqq;
        public int isbindphone;
        public int ldbit;
        public int viplevel;
        public String timestamp;
        public String sign;
        public int gametimes;
        public int isadult;
        public int isreg;
        public int firstlogin;
        public int ldYunVerify;
        public boolean unsetPassword;
        public String createTime;
        public String thirdAccountUnionId;
        public String thirdAccountOpenId;
        public String thirdAccountAccessToken;
        public String thirdPlatformRefreshToken;
        public List<AccountMsgInfo> msglist;
        public List<ThirdAccount> thirdAccountList;

        public static class ThirdAccount {
            public String thirdAccountPortrait; // 第三方账号头像
            public String thirdAccountNickName; // 第三方账号昵称
            public String thirdAccountType; // 绑定第三方类型
        }
    }
}
