/*
 * Singleton that forwards lifecycle, register, login, purchase and role events to a report
 * implementation, if one can be loaded. init first tries the plugin that the report config names.
 * Failing that, the first api() call asks LdMgUtil.initReport once. Each forwarding method does
 * nothing when there is no implementation, and the same null test decides isAdServing and both
 * hide flags.
 */
package com.ld.sdk;

import android.app.Activity;
import android.app.Application;

import com.ld.sdk.report.LdReportApiImpl;

/**
 * 投放数据上报：上报实现为 assets/plugin/report_config.xml 指定的类，否则为 com.ld.sdk.report.LdReportApiImpl；
 * 有上报实现即为投放包
 */
public class LdReportDataMgr {
    private static LdReportDataMgr instance;
    private LdReportApiImpl reportApi;
    private boolean loaded;

    public static synchronized LdReportDataMgr getInstance() {
        if (instance == null) {
            instance = new LdReportDataMgr();
        }
        return instance;
    }

    private LdReportApiImpl api() {
        if (!loaded) {
            // loaded is set before the lookup, so a null result is cached and initReport runs at
            // most once; calls made before init trigger this fallback early, and init can still
            // replace it with the plugin.
            loaded = true;
            reportApi = (LdReportApiImpl) LdMgUtil.getInstance().initReport();
        }
        return reportApi;
    }

    public void init(Application application) {
        if (LdMgUtil.getInstance().loadReportInfo(application)) {
            Object plugin = LdMgUtil.getInstance().getReportImp(application);
            // A plugin object of any other type is ignored, and api() then falls back to
            // initReport.
            if (plugin instanceof LdReportApiImpl) {
                reportApi = (LdReportApiImpl) plugin;
                loaded = true;
            }
        }
        if (api() != null) {
            reportApi.init(application);
        }
    }

    public boolean isAdServing() {
        return api() != null;
    }

    // 投放包不展示优惠券与雷币支付
    public boolean isHideCoupon() {
        return isAdServing();
    }

    public boolean isHideLdbit() {
        return isAdServing();
    }

    public void activityResume(Activity activity) {
        if (api() != null) {
            reportApi.onResume(activity);
        }
    }

    public void activityPause(Activity activity) {
        if (api() != null) {
            reportApi.onPause(activity);
        }
    }

    public void setRegister(String userName, String type) {
        if (api() != null) {
            reportApi.onRegister(userName, type);
        }
    }

    public void onLogin() {
        if (api() != null) {
            reportApi.onLogin();
        }
    }

    public void setPurchase(String payWay, String productName, String orderId, int money) {
        if (api() != null) {
            reportApi.onPurchase(payWay, productName, orderId, money);
        }
    }

    public void onReportRoleInfo(String roleJson, String appSecret) {
        if (api() != null) {
            reportApi.onRoleInfo(roleJson);
        }
    }
}
