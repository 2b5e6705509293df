/*
 * Game configuration from the init API: integer switches, the latest app version with its download
 * URL, and URLs for the H5 feedback, message and user-center pages.
 */
package com.ld.sdk.account.api.result;

/**
 * 初始化接口返回的游戏配置
 */
public class InitResult {
    public int ldStoreGameId;
    public int isOnlineNet;//是否开启长连接
    public int ispaylimit;//支付前是否需要实名
    public int isRealAuth;
    public int isCoupon;
    public int appCode;//最新版本号
    public int isUpdate;//1 强制更新
    public String appDownloadUrl;
    public String feedbackUrl;
    public String h5MsgUrl;
    public String h5UserCenterUrl;
    public int bindPhoneReg;//0 不绑定 1 注册绑定 2 注册后完善
    public int wxLogin;
    public int qqLogin;
    public int isQrCode;
    public int accountReg;
}
