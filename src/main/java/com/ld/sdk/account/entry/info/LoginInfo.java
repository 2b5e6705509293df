/*
 * Holds the values of one account request, such as login, registration or password change, as
 * public mutable fields that callers fill in directly. String constants naming the login modes sit
 * at the top beside the fields.
 */
package com.ld.sdk.account.entry.info;

public class LoginInfo {
    /**
     * 登录方式
     */
    public static final String MODE_USERNAME = "username";
    public static final String MODE_PHONE = "phone";
    public static final String MODE_QUICK = "quick";
    public static final String ONE_CLICK_PHONE = "oneclickphone";
    public static final String MODE_QRCODE = "qrcode";
    public static final String MODE_QQ = "qq";
    public static final String MODE_WECHAT = "wechat";

    /**
     * Unlike the other mode constants, this one names no credential type of its own.
     */
    public static final String MODE_AUTO = "auto";


    public String token;
    public String bindPhoneAuth;
    public String phone;
    public String password;

    // 用户信息
    public String outopenid;// 第三方登录凭证

    public String username;

    public String uid;
    public String nickname;
    // 头像地址
    public String portraiturl;
    public String bindPhone;
    //修改密码时新密码
    public String newpwd;
    public String channelId;
    // 游戏id
    public String gameId;
    public String auth;
    public String appid;

    // 登录类型
    public String loginmode;
    // 是否账号注册
    public boolean isAccountReg;
    /**
     * Kept as a separate field from password so that both entered values can be compared by the
     * caller.
     */
    public String passwordConfirm;
    /**
     * Stored as an int flag rather than a boolean, so any value other than zero or one passes
     * through unchanged.
     */
    public int isAdServing;
    public String sunChannelId;
    /**
     * 是否需要和最后登录的设备对比
     */
    public boolean comparisonLastDevice = false;


}
