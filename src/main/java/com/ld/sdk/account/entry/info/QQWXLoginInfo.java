/*
 * QQ or WeChat login data, with optional phone binding fields.
 */
package com.ld.sdk.account.entry.info;

/**
 * QQ、微信登录参数
 */
public class QQWXLoginInfo {
    public String loginType;//qq、wx
    public String openId;
    public String appId;
    public String nickName;
    public String portraitUrl;
    public String bindPhone;
    public String bindPhoneAuth;
}
