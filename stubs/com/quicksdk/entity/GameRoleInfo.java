/* Stand-in for the QuickSDK channel SDK (sign-in and billing are not rebuilt). */
package com.quicksdk.entity;

import java.util.HashMap;
import java.util.Map;

/** Keeps what the game sets, by the setter's name. */
public class GameRoleInfo {
    public final Map<String, String> values = new HashMap<String, String>();

    public void setServerID(String v) { values.put("serverID", v); }
    public void setServerName(String v) { values.put("serverName", v); }
    public void setGameRoleName(String v) { values.put("gameRoleName", v); }
    public void setGameRoleID(String v) { values.put("gameRoleID", v); }
    public void setGameUserLevel(String v) { values.put("gameUserLevel", v); }
    public void setVipLevel(String v) { values.put("vipLevel", v); }
    public void setGameBalance(String v) { values.put("gameBalance", v); }
    public void setPartyName(String v) { values.put("partyName", v); }
    public void setRoleCreateTime(String v) { values.put("roleCreateTime", v); }
    public void setPartyId(String v) { values.put("partyId", v); }
    public void setGameRoleGender(String v) { values.put("gameRoleGender", v); }
    public void setGameRolePower(String v) { values.put("gameRolePower", v); }
    public void setProfession(String v) { values.put("profession", v); }
}
