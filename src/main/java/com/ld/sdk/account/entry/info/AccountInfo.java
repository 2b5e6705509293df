/*
 * Input fields for account actions such as registration, password change, phone binding and
 * real-name checks.
 */
package com.ld.sdk.account.entry.info;

/**
 * 账号操作参数（注册、改密、绑定手机、实名等）
 */
public class AccountInfo {
    public String userName;
    public String password;
    public String confirmNewPwd;
    public String oldPassword;
    public String phone;
    public String newPhone;
    public String verifyCode;
    public String card;
    public String realName;
    public String nickName;
}
