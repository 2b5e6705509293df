/*
 * Plain user record handed back to the game, including flags for adult status and real-name
 * verification.
 */
package com.ld.sdk;

/**
 * 返回给游戏的用户信息
 */
public class LdUserInfo {
    public String uid;
    public String username;
    public String nickName;
    public String avatar;
    public String phoneNumber;
    public String email;
    public String password;
    public String realName;
    public String birthday;
    public boolean isAdult;
    public boolean isAuthenticated;// 是否已实名
}
