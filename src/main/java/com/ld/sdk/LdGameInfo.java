/*
 * Plain holder of role and server details for reporting; every value, level and money included, is
 * kept as a String.
 */
package com.ld.sdk;

/**
 * 游戏角色信息，进入游戏时上报
 */
public class LdGameInfo {
    public String uid;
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
