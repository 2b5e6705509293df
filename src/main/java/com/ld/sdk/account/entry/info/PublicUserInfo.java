/*
 * One saved account in the shared account list, with login details and avatar.
 */
package com.ld.sdk.account.entry.info;

/**
 * 公共账号列表中的一项
 */
public class PublicUserInfo {
    public String username;
    public String password;
    public String login_info;
    public int login_way;
    public String portrait_url;
    public String userid;
    public String phoneNumber;
}
