/*
 * Sits between a ProxyInterface implementation and the game's GCallback. Calls go out to the
 * proxy, and its results come back through the ProxyCallback methods, which mostly forward them to
 * GCallback. The expected order is onActivityCreate, then init, whose protocol call leads to
 * onProtocol, then initSDK, then onInit. init must run first because the callbacks use mActivity
 * and mGCallback. The class also builds ProxyRole and ProxyPay objects from game data and holds at
 * most one notice view.
 */
package com.norriria.usrcck;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.norriria.proxy.ProxyCallback;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyInterface;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;
import com.norriria.usrcck.units.NoticeView;

import org.json.JSONObject;

/**
 * 连接渠道适配层(Manager)与 H5 游戏壳(GCallback)，并管理公告弹窗
 */
public class BstProxyManager implements ProxyCallback {
    private static final String TAG = "BstProxyManager";
    private ProxyInterface mProxy = new Manager();
    private Activity mActivity;
    private GCallback mGCallback;
    private NoticeView mNoticeView;

    public BstProxyManager() {
        // Registering here, before any other call, means every proxy result reaches this object.
        mProxy.setCallback(this);
    }

    public ProxyInterface getProxy() {
        return mProxy;
    }

    public void onActivityCreate(Activity activity) {
        mActivity = activity;
        mProxy.onActivityCreate(activity);
    }

    public void init(Activity activity, GCallback callback) {
        mActivity = activity;
        mGCallback = callback;
        mProxy.protocol();
    }

    /**
     * Copies each game role field one-to-one, with no conversion.
     */
    public ProxyRole toProxyRole(GameRoleData data) {
        ProxyRole role = new ProxyRole();
        role.setServerid(data.getServerId());
        role.setServername(data.getServerName());
        role.setRoleid(data.getRoleId());
        role.setRolename(data.getRoleName());
        role.setRolelevel(data.getRoleLevel());
        role.setRolebalance(data.getRoleBalance());
        role.setPartyroleid(data.getPartyRoleId());
        role.setRolepower(data.getRolePower());
        role.setViplevel(data.getVipLevel());
        role.setRolegender(data.getRoleGender());
        role.setPartyname(data.getPartyName());
        role.setProfessionid(data.getProfessionId());
        role.setProfession(data.getProfession());
        role.setFriendlist(data.getFriendList());
        role.setEventname(data.getEventName());
        return role;
    }

    public void createOrder(GameRoleData roleData, OrderInfo order, String timestamp, String sign) {
        ProxyPay pay = new ProxyPay();
        pay.setCp_order_id(order.getCpOrderID());
        pay.setOrder_amount(order.getAmount());
        pay.setGamecount(order.getCount());
        pay.setGoods_id(order.getGoodsID());
        pay.setGoods_name(order.getGoodsName());
        pay.setGoods_desc(order.getGoodsDesc());
        pay.setExtrasParams(order.getExtrasParams());
        // timestamp and sign come from the caller and are passed through unchanged.
        pay.setTimestamp(timestamp);
        pay.setSign(sign);
        mProxy.createOrder(pay, toProxyRole(roleData));
    }

    /* 渠道没有退出界面时，由游戏壳确认退出 */
    public void onBackPressed() {
        // A true result means the proxy handles exit itself, so no dialog is shown.
        if (mProxy.exit())
            return;
        // Cancel has no listener and only closes the dialog; Exit finishes the activity.
        new AlertDialog.Builder(mActivity)
                .setMessage("确定退出游戏吗？")
                .setNegativeButton("取消", null)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                    }
                }).show();
    }

    /* 在游戏上方显示公告，url 可为相对 bst 域名的路径 */
    public void showNotice(int engineId, String url) {
        // When called on the UI thread, runOnUiThread runs the removal at once, so the old notice
        // is gone before the new one is stored.
        removeNotice();
        mNoticeView = new NoticeView(mActivity);
        mActivity.addContentView(mNoticeView.createLayout(mActivity, this, engineId, url),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void removeNotice() {
        // Posted to the UI thread because views must be removed there.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes repeated calls harmless.
                if (mNoticeView == null)
                    return;
                // Detached from its parent before destroy, so no stale view stays in the layout.
                ViewGroup parent = (ViewGroup) mNoticeView.getRootLayout().getParent();
                if (parent != null)
                    parent.removeView(mNoticeView.getRootLayout());
                mNoticeView.destroy();
                mNoticeView = null;
            }
        });
    }

    @Override
    public void onProtocol(boolean agree) {
        // Declining the protocol closes the activity without initialising.
        if (agree)
            mProxy.initSDK(mActivity);
        else
            mActivity.finish();
    }

    @Override
    public void onInit(boolean success, ProxyError error) {
        BstLog.i(TAG, "onInit: " + success);
        if (success)
            mGCallback.sdk_init_success();
        else
            mGCallback.sdk_init_fail();
    }

    @Override
    public void onLogin(boolean success, String fid, ProxyError error) {
        BstLog.i(TAG, "onLogin: " + success + " fid: " + fid);
        if (!success) {
            // On failure, error supplies the code and message.
            mGCallback.sdk_login_fail(error.code, error.msg);
            return;
        }
        try {
            // Example: fid "123" is sent as {"fid":"123"}; a JSON error is only logged, and the
            // game gets no login result.
            JSONObject info = new JSONObject();
            info.put("fid", fid);
            mGCallback.sdk_login_success(info.toString());
        } catch (Exception e) {
            BstLog.e(TAG, "onLogin error: " + e);
        }
    }

    @Override
    public void onLogout(boolean success, ProxyError error) {
        // Forwarded whatever the value of success.
        mGCallback.sdk_logout();
    }

    @Override
    public void onChangeAccount(boolean success, String fid, ProxyError error) {
        // A successful switch reuses the login path, so the game sees a new login with the new
        // fid.
        if (success)
            onLogin(true, fid, error);
        else
            mGCallback.relogin();
    }

    @Override
    public void onUpdateRole(boolean success, ProxyRole proxyRole, ProxyError error) {
        // Only logged; nothing is passed to the game.
        BstLog.i(TAG, "onUpdateRole: " + success + " " + error.msg);
    }

    @Override
    public void onPay(boolean success, String orderId, ProxyError error) {
        BstLog.i(TAG, "onPay: " + success + " " + orderId);
        // Success passes the order id; failure passes the error's code and message.
        if (success)
            mGCallback.sdk_recharge_success(orderId);
        else
            mGCallback.sdk_recharge_fail(error.code, error.msg);
    }

    @Override
    public void onExit(boolean success) {
        // A false result is ignored.
        if (success)
            mGCallback.exit_app();
    }
}
