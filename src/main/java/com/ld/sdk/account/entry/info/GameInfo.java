/*
 * Role details the game reports: account uid and token, server, role and progress values, all kept
 * as strings.
 */
package com.ld.sdk.account.entry.info;

/**
 * 游戏角色信息
 */
public class GameInfo {
    public String uid;
    public String token;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleType;
    public String level;
    public String money;
    public String partyName;
    public String vipLevel;
    public String powerNum;
}
