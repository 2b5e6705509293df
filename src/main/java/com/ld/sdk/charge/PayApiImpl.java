/*
 * Process-wide entry point that copies the caller's order details, checks required fields and
 * launches ChargeActivity in a new task. The copy and the listener are held in the singleton, so
 * the charge screen reads getChargeInfo and reports through callBack. A later showPay replaces
 * both. When validation fails, the listener gets code 1004 and no activity starts.
 */
package com.ld.sdk.charge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ld.sdk.ChargeActivity;
import com.ld.sdk.charge.entry.ChargeInfo;
import com.ld.sdk.charge.listener.PayListener;
import com.ld.sdk.charge.listener.PayOrderIdListener;

public class PayApiImpl implements IPayApi {

    private static PayApiImpl instance;

    /**
     * Lazily creates the single instance. It is synchronized so two threads cannot create two
     * instances.
     */
    public synchronized static PayApiImpl getInstance() {
        if (instance == null) {
            instance = new PayApiImpl();
        }
        return instance;
    }


    private PayListener mListener;

    private ChargeInfo mChargeInfo;



    /**
     * Forwards a result to the listener stored by the latest showPay that passed validation.
     * appOrderId is accepted but not passed on, and nothing happens if no listener is stored.
     */
    public void callBack(int code, String uid, String orderId, String orderInfo, String msg, String appOrderId) {
        if (mListener != null) {
            mListener.callback(code, uid, orderId, orderInfo, msg);
        }
    }


    public ChargeInfo getChargeInfo() {
        return mChargeInfo;
    }

    @Override
    public void showPay(Context context, ChargeInfo chargeInfo, PayListener listener) {
        // Works on a fresh object, so later field changes on the caller's object do not reach the
        // payment flow. String values are shared references.
        mChargeInfo = new ChargeInfo();
        mChargeInfo.username = chargeInfo.username;
        mChargeInfo.uid = chargeInfo.uid;
        mChargeInfo.appSecret = chargeInfo.appSecret;
        mChargeInfo.channel = chargeInfo.channel;
        mChargeInfo.gameId = chargeInfo.gameId;
        mChargeInfo.sunChannel = chargeInfo.sunChannel;
        mChargeInfo.serverId = chargeInfo.serverId;
        mChargeInfo.serverName = chargeInfo.serverName;
        mChargeInfo.amount = chargeInfo.amount;
        mChargeInfo.payHost = chargeInfo.payHost;
        // A null or empty payHost falls back to the default service host.
        if (mChargeInfo.payHost == null || mChargeInfo.payHost.equals("")){
            mChargeInfo.payHost = "https://user-service.example/";
        }
        mChargeInfo.payH5Host = chargeInfo.payH5Host;
        mChargeInfo.orderId = chargeInfo.orderId;
        mChargeInfo.productId = chargeInfo.productId;
        mChargeInfo.productDesc = chargeInfo.productDesc;
        mChargeInfo.productName = chargeInfo.productName;
        mChargeInfo.roleId = chargeInfo.roleId;
        mChargeInfo.roleName = chargeInfo.roleName;
        mChargeInfo.isHideCoupon = chargeInfo.isHideCoupon;
        mChargeInfo.isHideBitPay = chargeInfo.isHideBitPay;
        mChargeInfo.token = chargeInfo.token;
        mChargeInfo.deviceId = chargeInfo.deviceId;
        mChargeInfo.isYunGame = chargeInfo.isYunGame;
        // On failure the method returns before mListener is set, so any earlier listener stays in
        // place.
        if (!checkParam(mChargeInfo, listener)){
            return;
        }
        try {
            mListener = listener;
            Intent intent = new Intent(context, ChargeActivity.class);
            // NEW_TASK is required because the context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showPay(Context context, ChargeInfo chargeInfo, PayOrderIdListener listener) {
    }

    /**
     * Stops at the first empty required field, checked in this order: uid, gameId, sunChannel,
     * channel, appSecret, amount. For example, an empty gameId gives 1004 with "(gameId is null)".
     * Missing optional fields only trigger dump.
     */
    private boolean checkParam(ChargeInfo chargeInfo, PayListener listener){

        if (TextUtils.isEmpty(chargeInfo.uid)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "uid" + " is null)");
            return false;
        }
        if (TextUtils.isEmpty(chargeInfo.gameId)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "gameId" + " is null)");
            return false;
        }
        if (TextUtils.isEmpty(chargeInfo.sunChannel)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "sunChannel" + " is null)");
            return false;
        }
        if (TextUtils.isEmpty(chargeInfo.channel)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "channel" + " is null)");
            return false;
        }

        if (TextUtils.isEmpty(chargeInfo.appSecret)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "appSecret" + " is null)");
            return false;
        }
        if (TextUtils.isEmpty(chargeInfo.amount)) {
            listener.callback(1004, "", "", "","参数错误！ (" + "amount" + " is null)");
            return false;
        }
        // 以下字段缺失时只输出参数信息，不中断支付
        if (TextUtils.isEmpty(chargeInfo.productId) || TextUtils.isEmpty(chargeInfo.productDesc)
                || TextUtils.isEmpty(chargeInfo.productName) || TextUtils.isEmpty(chargeInfo.roleId)
                || TextUtils.isEmpty(chargeInfo.roleName) || TextUtils.isEmpty(chargeInfo.serverId)
                || TextUtils.isEmpty(chargeInfo.serverName) || TextUtils.isEmpty(chargeInfo.username)) {
            chargeInfo.dump();
        }
         return true;
    }

}
