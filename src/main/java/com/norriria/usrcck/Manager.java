/*
 * Implements the proxy on top of the QuickSDK library. initSDK checks and may request two runtime
 * permissions. init starts either at once or after the permission result. init reads product keys
 * from bst_params.json and registers notifiers that turn SDK events into the base class's onInit,
 * onLogin, onLogout and onPay, then initializes the SDK. Role and payment calls turn ProxyRole and
 * ProxyPay into the SDK's GameRoleInfo and OrderInfo. pay stores the order so the asynchronous pay
 * notifier can report its server order id. The activity lifecycle methods forward the stored
 * activity to the SDK.
 */
package com.norriria.usrcck;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.ProxyPay;
import com.norriria.proxy.ProxyRole;
import com.norriria.proxy.ThirdProxyManager;
import com.norriria.usrcck.units.BstConfig;
import com.norriria.usrcck.util.AssetsUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import org.json.JSONObject;

public class Manager extends ThirdProxyManager {
    private static final String TAG = "btsdkThird";
    /**
     * Must match the case checked in onRequestPermissionsResult, or init is never reached after a
     * permission request.
     */
    private static final int REQUESTCODE = 123;   // 申请权限返回code

    /**
     * Read from bst_params.json in init. The first two start the SDK, and callback becomes the
     * order callback URL when it is not empty.
     */
    private String productCode, productKey, callback;
    private boolean isSwitchAccount;                // 是否为切换账号流程
    /**
     * Set by pay and read by every pay notifier to get fx_order_id, so those notifiers rely on pay
     * having run first.
     */
    private ProxyPay mProxyPay;

    //是否需要协议
    @Override
    public boolean protocol() {
        // Agreement is reported at once. Through the base onProtocol it is stored in preferences
        // and passed to the callback.
        onProtocol(true);
        return true;
    }

    @Override
    public void initSDK(Context context) {
        try {
            // Checks mActivity, not the context argument. If either permission is missing, both
            // are requested, and init waits for onRequestPermissionsResult.
            if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                Log.e(TAG, "申请权限");
                //申请权限
                ActivityCompat.requestPermissions(mActivity,
                        new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUESTCODE);
            }
            else {
                init();
            }
        }catch (Exception e){
            // If the check itself throws, initialization goes ahead without the permission
            // request.
            e.printStackTrace();
            init();
        }
    }

    private void init(){

        try{
            // If the file is missing or unparsable, init reports failure and returns. No notifiers
            // are registered and the SDK is never initialized.
            String params = AssetsUtils.readAssetsString(mActivity, "bst_params.json");
            JSONObject jb = new JSONObject(params);
            productCode = jb.optString("productCode");
            productKey = jb.optString("productKey");
            callback = jb.optString("callback");
        }catch (Exception e){
            Log.e(TAG, "initSDK error:", e);
            onInit(false, newError(0, "init failed"));
            return;
        }


        //设置是否为横屏
        QuickSDK.getInstance().setIsLandScape(1 == BstConfig.getIntMeta(mActivity, "Landscape"));

        //注册初始化通知
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            //初始化成功
            @Override
            public void onSuccess() {
                Log.e(TAG, "init onSuccess");
                // The message text is descriptive only; the success flag is what the base class
                // forwards.
                onInit(true, newError(1, "init success"));
            }

            //初始化失败
            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "init onFailed："+message);
                onInit(false, newError(0, message));
            }

        }).setLoginNotifier(new LoginNotifier() {
            //登录成功
            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null user is treated as a login failure and never reaches the server.
                if (userInfo != null) {
                    Log.e(TAG, "login onSuccess："+userInfo.getUID());
                    try{
                        ProxyLoginInfo info = new ProxyLoginInfo();
                        info.setUid(userInfo.getUID());
                        // 将token放进ext中
                        JSONObject ext = new JSONObject();
                        // The token travels in the ext field as JSON, e.g. {"token":"abc"}, for
                        // the base class to send with the login post. A JSONException from put
                        // falls to the catch and reports failure with null login info.
                        ext.put("token", userInfo.getToken());
                        info.setExt(ext.toString());

                        Log.e(TAG, "login mActivity:"+mActivity);
                        // A true result sends the login to the merchant server. The game's
                        // callback hears the server's verdict, not this one.
                        onLogin(true, info, newError(1, "login success"));
                    }catch (Exception e){
                        Log.e(TAG, "login onFinish error:"+mActivity, e);
                        onLogin(false, null, newError(0, "login error"));
                    }

                } else {
                    onLogin(false, null, newError(0, "login get user info failed"));
                }
            }

            //登录取消
            @Override
            public void onCancel() {
                Log.e(TAG, "login onCancel");
                onLogin(false, null, newError(0, "login cancel"));
            }

            //登录失败
            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "login onFailed -- message："+message+" -- trace:"+trace);
                // Any failure message from the SDK is kept as the error text.
                onLogin(false, null, newError(0, message));
            }

        }).setLogoutNotifier(new LogoutNotifier() {
            //注销成功
            @Override
            public void onSuccess() {
                onLogout(true, newError(1, ""));
            }

            //注销失败
            @Override
            public void onFailed(String message, String trace) {
                // The SDK's own message is discarded in favor of a fixed text.
                onLogout(false, newError(0, "注销失败"));
            }

        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            //切换账号成功
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (userInfo != null) {
                    Log.e(TAG, "switch onSuccess："+userInfo.getUID());
                    // A completed switch reaches the game as a successful logout, not through
                    // onChangeAccount. A null user is ignored.
                    onLogout(true, newError(1, ""));
                }
            }

            //切换账号失败
            @Override
            public void onFailed(String message, String trace) {
                // Switch failures and cancellations are only logged; the game is not told.
                Log.e(TAG, "切换账号失败:"+message);
            }

            @Override
            public void onCancel() {
                Log.e(TAG, "取消切换账号");
            }

        }).setPayNotifier(new PayNotifier() {
            //支付成功
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Log.e(TAG, "pay onSuccess");
                // Reports the server's fx_order_id from the stored order, not the SDK order id or
                // cpOrderID. pay sets cpOrderID to that same value.
                onPay(true, mProxyPay.getFx_order_id(), newError(1, "pay success"));
            }

            //支付取消
            @Override
            public void onCancel(String cpOrderID) {
                Log.e(TAG, "pay onCancel");
                onPay(false, mProxyPay.getFx_order_id(), newError(0, "pay cancel"));
            }

            //支付失败
            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                Log.e(TAG, "pay onFailed:"+message);
                onPay(false, mProxyPay.getFx_order_id(), newError(0, "pay failed"));
            }

        }).setExitNotifier(new ExitNotifier() {
            //退出成功
            @Override
            public void onSuccess() {
                // Exit success closes the activity and ends the process; exit failures are only
                // logged.
                mActivity.finish();
                System.exit(0);
            }

            //退出失败
            @Override
            public void onFailed(String message, String trace) {
                Log.e(TAG, "exit onFailed -- message："+message+" -- trace:"+trace);
            }
        });

        // Runs after all notifiers are registered, so the init result has a notifier to receive
        // it.
        Sdk.getInstance().init(mActivity, productCode, productKey);
    }

    @Override
    public void login() {
        Log.e(TAG, "login mActivity:"+mActivity);
        // The result arrives through the LoginNotifier registered in init.
        User.getInstance().login(mActivity);
    }

    @Override
    public void logout() {
        Log.e(TAG, "logout");
        User.getInstance().logout(mActivity);
    }

    @Override
    public boolean exit() {
        // Always reports false.
        return false;
    }

    @Override
    public void showFloat(boolean isVisible) {
    }

    @Override
    public void switchAccount() {
        Log.e(TAG, "switchAccount");
        // Switching is done as a logout. Its result comes back through LogoutNotifier as onLogout.
        isSwitchAccount = true;
        User.getInstance().logout(mActivity);
    }

    @Override
    public void updateRole(ProxyRole proxyRole) {
        // The parent stores the role in mProxyRole, which is what onUpdateRole receives at the
        // end.
        super.updateRole(proxyRole);
        Log.e(TAG, "updateRole -- proxyRole:"+proxyRole.toString());
        String serverID = proxyRole.getServerid();
        String serverName = proxyRole.getServername();
        String roleName = proxyRole.getRolename();
        String roleID = proxyRole.getRoleid();
        String userLevel = proxyRole.getRolelevel();
        String roleBalance = proxyRole.getRolebalance();
        String vipLevel = proxyRole.getViplevel();
        // The creation time is always the current time in seconds. A 13-digit millisecond count
        // divided by 1000 gives the 10-digit string the SDK comment asks for.
        String roleCreateTime = System.currentTimeMillis() / 1000  + "";
        //新增power,profession,gender,eventName等参数的上报
        String roleFight = proxyRole.getRolepower();
        String partyName = proxyRole.getPartyname();
        String partyId = proxyRole.getPartyid();
        String profession = proxyRole.getProfession();
        String gender = proxyRole.getRolegender();

        String eventName = proxyRole.getEventname();

        if (roleCreateTime.equals("0")){
            roleCreateTime = System.currentTimeMillis() / 1000  + "";
        }
        // A level of "0" is sent as "1"; every other value passes unchanged.
        if (userLevel.equals("0")){
            userLevel = "1";
        }
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverID);       //游戏区服ID,如果没有,可传入"1"
        gameRoleInfo.setServerName(serverName);     //游戏区服名称,必须传入,不能为null
        gameRoleInfo.setGameRoleName(roleName);     //游戏角色名,必须传入,不能为null
        gameRoleInfo.setGameRoleID(roleID);       //游戏角色ID,必须传入,不能为null
        gameRoleInfo.setGameUserLevel(userLevel);      //游戏角色等级,必须传入,不能为null
        gameRoleInfo.setVipLevel(vipLevel);      //游戏角色VIP等级,如果有,可传入"1"
        gameRoleInfo.setGameBalance(roleBalance);      //游戏角色游戏币数量,如果有,可传入"1"
        gameRoleInfo.setGameUserLevel(userLevel);
        gameRoleInfo.setPartyName(partyName); //设置帮派,没有传入ProxyRole.NOTONE
        gameRoleInfo.setRoleCreateTime(roleCreateTime);//角色创建时间,必须传入10位时间戳,如果获取不到可传入"0"
        gameRoleInfo.setPartyId(partyId);
        gameRoleInfo.setGameRoleGender(gender);
        gameRoleInfo.setGameRolePower(roleFight);
        gameRoleInfo.setProfession(profession);

        // The third argument is true only when the event name is 创角. Any other event name, or
        // null, gives false.
        if (TextUtils.equals(eventName, "创角")) {
            User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
        } else {
            User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
        }
        // Reported as success right after the SDK call. The base class then posts the role to the
        // merchant server, and that server's status is what the callback finally receives.
        onUpdateRole(true, mProxyRole, newError(1, "update role success"));
    }

    @Override
    public void pay(ProxyRole proxyRole, ProxyPay proxyPay) {
        Log.e(TAG, "pay -- proxyRole:"+proxyRole.toString());
        Log.e(TAG, "pay -- proxyPay:"+proxyPay.toString());
        // Stored before the SDK call so the asynchronous pay notifiers can read fx_order_id from
        // it.
        mProxyPay = proxyPay;
        // The amount is turned into a string and then parsed, e.g. 6 becomes "6" and then 6.0f. A
        // non-numeric amount throws NumberFormatException before any payment starts.
        float price = Float.parseFloat(proxyPay.getOrder_amount()+"");
        Log.e(TAG, "pay -- price:"+price);
        //商品列表
        String productDesc = proxyPay.getGoods_desc();
        String productId = proxyPay.getGoods_id();
        String productName = proxyPay.getGoods_name();
        String count = proxyPay.getGamecount()+"";

        //角色信息
        String serverId = proxyRole.getServerid();
        String serverName = proxyRole.getServername();
        String roleName = proxyRole.getRolename();
        String roleId = proxyRole.getRoleid();
        String userLevel = proxyRole.getRolelevel();
        String roleBalance = proxyRole.getRolebalance();
        String partyId = proxyRole.getPartyid();
        String partyName = proxyRole.getPartyname();
        String vipLevel = proxyRole.getViplevel();
        String power = proxyRole.getRolepower();
        String profession = proxyRole.getProfession();
        // Creation time here is also the current time in seconds.
        long ctime = System.currentTimeMillis() / 1000;
        String createTime = ctime + "";
        if (userLevel.equals("0")){
            userLevel = "1";
        }

        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(serverId);       //游戏区服ID,如果没有,可传入"1"
        gameRoleInfo.setServerName(serverName);     //游戏区服名称,必须传入,不能为null
        gameRoleInfo.setGameRoleName(roleName);     //游戏角色名,必须传入,不能为null
        gameRoleInfo.setGameRoleID(roleId);       //游戏角色ID,必须传入,不能为null
        gameRoleInfo.setGameUserLevel(userLevel);      //游戏角色等级,必须传入,不能为null
        gameRoleInfo.setVipLevel(vipLevel);      //游戏角色VIP等级,如果有,可传入"1"
        gameRoleInfo.setGameBalance(roleBalance);      //游戏角色游戏币数量,如果有,可传入"1"
        gameRoleInfo.setPartyName(partyName); //设置帮派,没有传入ProxyRole.NOTONE
        gameRoleInfo.setRoleCreateTime(createTime);//角色创建时间,必须传入10位时间戳,如果没有,可传入"0"

        //开发者信息
        OrderInfo orderInfo = new OrderInfo();
        // The order id given to the SDK is the server's fx_order_id, which createOrder filled in,
        // not the game's cp_order_id.
        orderInfo.setCpOrderID(proxyPay.getFx_order_id());
        orderInfo.setGoodsName(productName);
        orderInfo.setCount(1);   // 购买数量，该字段必须大于0，否则无效。因为一般商品不支持该字段，所以默认设置该字段为1。
        orderInfo.setAmount(price);
        orderInfo.setGoodsID(productId);
        orderInfo.setGoodsDesc(productDesc);
        orderInfo.setExtrasParams(proxyPay.getExtrasParams());      //设置支付的增值数据,服务器付款成功后,会通知cp服务器该数据

        // With an empty callback, no URL is set on the order.
        if(!TextUtils.isEmpty(callback))
            orderInfo.setCallbackUrl(callback);
        // The result comes back through the PayNotifier registered in init.
        Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);
    }


    @Override
    public void attachBaseContext(Application application, Context base) {
    }

    @Override
    public void onAppCreate(Application application) {
        // The parent loads bst.json; nothing else is added here.
        super.onAppCreate(application);

    }

    @Override
    public void onTerminate(Application application) {
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);
        // The parent runs first; the SDK then receives the activity field as it stands after that.
        Sdk.getInstance().onCreate(mActivity);
    }

    @Override
    public void onActivityRestart() {
        // Each lifecycle call below forwards the stored activity to the SDK, so it assumes
        // onActivityCreate has already set it.
        Sdk.getInstance().onRestart(mActivity);
    }

    @Override
    public void onActivityStart() {
        Sdk.getInstance().onStart(mActivity);
    }

    @Override
    public void onActivityPause() {
        Sdk.getInstance().onPause(mActivity);
    }

    @Override
    public void onActivityResume() {
        Sdk.getInstance().onResume(mActivity);
    }

    @Override
    public void onActivityStop() {
        Sdk.getInstance().onStop(mActivity);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        Sdk.getInstance().onDestroy(mActivity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is forwarded after the parent has handled it.
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityConfigurationChanged(Configuration newConfig) {
        super.onActivityConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUESTCODE:
                // 无论是否授权都继续初始化
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                    // Both branches start init, so the SDK initializes whether or not the first
                    // permission was granted.
                    init();
                }
                else{
                    init();
                }
                break;
            // Other request codes are ignored.
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is handed to the SDK, whatever its request code.
        Sdk.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
    }
}
