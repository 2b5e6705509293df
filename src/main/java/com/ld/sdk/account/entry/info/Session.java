/*
 * Keeps one account's login state, profile details, third party links and error text as a
 * serializable record. The static lookup reads a stored record from UserDataBase by user name and
 * falls back to a blank instance when none is found.
 */
package com.ld.sdk.account.entry.info;

import android.content.Context;

import com.ld.sdk.account.api.result.LoginResultInfo;
import com.ld.sdk.account.db.UserDataBase;

import java.io.Serializable;
import java.util.List;

public class Session implements Serializable {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * an InvalidClassException.
     */
    private static final long serialVersionUID = 2L;
    /**
     * 自动登陆
     */
    public static final int AUTO_LOGIN = 1;

    public String key;// 唯一标识
    public String password;
    public int isbindwxqq;
    public String userName;
    /**
     * 用户的id
     */
    public String sessionId;
    public String nickName;
    public String timestamp;
    public String sign;
    public String vipLevel;
    public int loginWay;
    /**
     * 用于记录最后一次是从哪里登陆进游戏的
     */
    public int autoLogin;
    /**
     * 用户头像
     */
    public String avatarUrl;
    public int authstatus;
    public boolean isRegister;

    public boolean hasPhone;//判断是否有手机号
    public boolean isAdult;
    public String mobile;
    public int hideBindPhone;
    public double money;
    public String ldbit;
    public String cardId;
    public int gametimes;
    public boolean isShowNotice;
    public int ldYunVerify;
    /**
     * 是否是登陆的
     */
    public boolean isLogin;
    public boolean firstlogin;
    public long lastLoginTime;
    public String sid;
    public String newPassword;
    public String thirdPlatformRefreshToken;
    public List<LoginResultInfo.DataBean.ThirdAccount> thirdAccountList;
    public List<AccountMsgInfo> notice;
    public String popupsType;
    public String email;
    public String createTime;
    public String realName;
    public boolean unsetPassword;
    public String deviceId;
    public String loginInfo;
    public String thirdAccountOpenId;
    public String thirdAccountUnionId;
    public String thirdAccountAccessToken;
    public String errorTitle;
    public String errorType;
    public String errorMessage;
    public boolean isForceVerifyCardId;
    public boolean isVerifyPhone;

    /**
     * Never returns null, because a missing database row becomes a new Session. So callers cannot
     * tell a stored account from an unknown one by a null check.
     */
    public static Session getSession(Context context, String userName) {
        Session session = UserDataBase.getInstance(context).getSessionByUserName(userName);
        if (session == null) {
            // A blank instance has null strings and lists, zero numbers and false flags. Its
            // autoLogin is therefore 0 rather than AUTO_LOGIN, and isLogin is false.
            session = new Session();
        }
        return session;
    }


}
