/*
 * Keeps process-wide SDK settings in one lazily created object: fixed version and folder
 * constants, service base addresses with built-in defaults, and file names that are joined onto a
 * root directory when read. setApiConfig copies non-empty values from an InitInfo over those
 * defaults, so it must run before any getter whose result it should change. The path getters add
 * rootDir on every call, so changing rootDir later moves every derived path at once. The
 * user-center, pay, H5 pay and message hosts have no default and stay null until their setters
 * run; only getInstance is synchronized.
 */
package com.ld.sdk.account.api;

import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.utils.FileUtil;

public class ApiConfig {

    public static final String TAG = FileUtil.class.getSimpleName();

    public static final String VERSION_NAME = "2.4.9";

    public static final String VERSION_CODE = "2490";

    public static final String CACHE_DIR = "cache";

    public static final String DOWNLOAD_DIR = "ld";

    public static final String TYPE_ACTIVE_APP_RESER_GAME = "app_reser_game";

    public static final String TYPE_ACTIVE_APP_RESER_LIST_USERUID = "app_reser_list_useruid";

    public static final String KKK_UTMA_INF = "UTMA.DAT";

    /**
     * Stays null until the first getInstance call creates the single shared object.
     */
    private static ApiConfig instance = null;

    private String data_host_url = "https://appstore.sdk.example/";

    private String loginUrl = "https://cz-platform.sdk.example/";

    private String welfareUrl = "https://user-service.sdk.example/";

    private String syncUrl = "https://community.sdk.example/";

    private String funnelUrl = "https://log.sdk.example/";

    private String ld_data_host_url = "https://api.sdk.example/";

    /**
     * Prefix for every file path getter; the file names below start with a slash, so "/ldsdk" +
     * "/ld_sp_channel" gives "/ldsdk/ld_sp_channel".
     */
    private String rootDir = "/ldsdk";

    private String assetsResPath = "plugin/";

    private String channelFile = "/ld_sp_channel";

    private String accountFile = "/ld_user_info.properties";

    private String newAccountFile = "/ld_new_user_info.properties";
    /**
     * Has no setter, so only a changed rootDir moves the charge folder.
     */
    private String chargeApkDir = "/charge";

    /**
     * These four have no default value, so their getters return null until the matching setter has
     * been called.
     */
    private String mUserCenterUrl;
    private String mPayHost;
    private String mPayH5Host;
    private String mMsgHost;
    private String pluginUpdateUrl = "https://game-service.vendor.example/common/app-version-update";
    private String phoneStoreUrl = "https://res.store.example/sdkres/phonestore";
    private String ossPolicyUrl = "https://api.vendor.example/aliyun/oss/policy";
    private String ossEndpoint = "https://oss-cn-shanghai.aliyuncs.com";
    private String ossPublicUrl = "https://store.vendor.example/";

    public void setPluginUpdateUrl(String url) { pluginUpdateUrl = url; }
    public String getPluginUpdateUrl() { return pluginUpdateUrl; }
    public void setPhoneStoreUrl(String url) { phoneStoreUrl = url; }
    public String getPhoneStoreUrl() { return phoneStoreUrl; }
    public void setOssPolicyUrl(String url) { ossPolicyUrl = url; }
    public String getOssPolicyUrl() { return ossPolicyUrl; }
    public void setOssEndpoint(String url) { ossEndpoint = url; }
    public String getOssEndpoint() { return ossEndpoint; }
    public void setOssPublicUrl(String url) { ossPublicUrl = url; }
    public String getOssPublicUrl() { return ossPublicUrl; }


    public String getFunnelUrl() {
        return funnelUrl;
    }

    public void setFunnelUrl(String funnelUrl) {
        this.funnelUrl = funnelUrl;
    }

    /**
     * Stores only the name; getChannelFile adds rootDir in front, so a value without a leading
     * slash would be glued straight onto the folder name.
     */
    public void setChannelFile(String channelFile) {
        this.channelFile = channelFile;
    }

    /**
     * Returns the bare name, unlike getNewAccountFilePath, which adds rootDir in front.
     */
    public String getNewAccountFile() {
        return newAccountFile;
    }

    public void setNewAccountFile(String newAccountFile) {
        this.newAccountFile = newAccountFile;
    }

    /**
     * Synchronized so that two threads making the first call at once still end up with one
     * instance; later calls return that same object.
     */
    public synchronized static ApiConfig getInstance() {
        if (null == instance) {
            instance = new ApiConfig();
        }

        return instance;
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public String getData_host_url() {
        return data_host_url;
    }

    /**
     * This address is kept apart from data_host_url, and each has its own setter.
     */
    public void setLdDataHost(String ld_data_host_url) {
        this.ld_data_host_url = ld_data_host_url;
    }

    public String getLdDataHost() {
        return ld_data_host_url;
    }

    public void setData_host_url(String data_host_url) {
        this.data_host_url = data_host_url;
    }

    /**
     * Despite the name, this sets loginUrl, which getHostUrl returns.
     */
    public void setHostUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getHostUrl() {
        return loginUrl;
    }

    public void setWelfareUrl(String welfareUrl) {
        this.welfareUrl = welfareUrl;
    }

    public String getWelfareUrl() {
        return welfareUrl;
    }

    public void setSyncUrl(String syncUrl) {
        this.syncUrl = syncUrl;
    }

    public String getSyncUrl() {
        return syncUrl;
    }

    /**
     * With the default root this gives "/ldsdk" + "/charge" = "/ldsdk/charge".
     */
    public String getChargeApkDir(){
        return rootDir+chargeApkDir;
    }
    /**
     * Returned as is, without rootDir, and there is no setter.
     */
    public String getAssetsResPath() {
        return assetsResPath;
    }

    public String getChannelFile() {
        return rootDir + channelFile;
    }

    /**
     * accountFile has no setter, so only rootDir changes this path.
     */
    public String getAccountFilePath() {
        return rootDir + accountFile;
    }

    public String getNewAccountFilePath() {
        return rootDir + newAccountFile;
    }

    /**
     * Returns a fixed JSON literal with one top-level "fast" object; none of the setters affect
     * it.
     */
    public String getDefaultInitData() {

        return "{\"fast\":{\"type\":\"1\",\"tel\":\"000-0000000\",\"email\":\"support@sdk.example\",\"qq\":\"100000000\",\"wechat\":\"sdk_service\",\"bbsUrl\":\"bbs.sdk.example\",\"verifyimgurl\":\"http://res.sdk.example/upload/verify.jpg\",\"ldqdownloadlink_1\":\"http://www.sdk.example/m/weixin_splash.html?url=http://community.sdk.example/download\",\"ldqdownloadlink_2\":\"http://www.sdk.example/m/weixin_splash.html?url=http://community.sdk.example/download\",\"ldqimgurl\":\"http://img.sdk.example/sdk/sdk_out_img.jpg\",\"quickReg\":\"0\",\"ldbitPay\":\"0\",\"ispayreport\":\"1\",\"verifyimg\":\"0\",\"authflag\":\"1\"}}";
    }

    /**
     * Each field is copied only when it is neither null nor empty, so missing values keep the
     * current setting. The values are written through getInstance, not this, and a null mInitInfo
     * throws NullPointerException at the first check.
     */
    public void setApiConfig(InitInfo mInitInfo) {
        if (mInitInfo.rootDir != null && !"".equals(mInitInfo.rootDir)) {
            ApiConfig.getInstance().setRootDir(mInitInfo.rootDir);
        }

        if (mInitInfo.channelFile != null && !"".equals(mInitInfo.channelFile)) {
            ApiConfig.getInstance().setChannelFile(mInitInfo.channelFile);
        }

        if (mInitInfo.newAccountFile != null && !"".equals(mInitInfo.newAccountFile)) {
            ApiConfig.getInstance().setNewAccountFile(mInitInfo.newAccountFile);
        }

        if (mInitInfo.hostUrl != null && !"".equals(mInitInfo.hostUrl)) {
            ApiConfig.getInstance().setHostUrl(mInitInfo.hostUrl);
        }

        if (mInitInfo.welfareUrl != null && !"".equals(mInitInfo.welfareUrl)) {
            ApiConfig.getInstance().setWelfareUrl(mInitInfo.welfareUrl);
        }

        if (mInitInfo.syncUrl != null && !"".equals(mInitInfo.syncUrl)) {
            ApiConfig.getInstance().setSyncUrl(mInitInfo.syncUrl);
        }

    }

    /**
     * Like the other three late-set hosts, this is stored without any check, so null is accepted.
     */
    public void setUserCenterUrl(String url) {
        mUserCenterUrl = url;
    }

    public String getUserCenterUrl() {
        return mUserCenterUrl;
    }

    public void setPayHost(String url) {
        mPayHost = url;
    }
    public String getPayHost() {
        return mPayHost;
    }

    public void setPayH5Host(String url) {
        mPayH5Host = url;
    }
    public String getPayH5Host() {
        return mPayH5Host;
    }

    public void setMsgHost(String url) {
        mMsgHost = url;
    }
    public String getMsgHost() {
        return mMsgHost;
    }
}
