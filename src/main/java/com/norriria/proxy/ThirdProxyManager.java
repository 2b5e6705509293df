/*
 * Connects a game's account, role and payment events to a merchant server, and sits between the
 * concrete SDK subclass and the game's ProxyCallback. onAppCreate loads the game, merchant and
 * domain settings from bst.json. Each SDK success for login, account change or role update is
 * re-posted through ProxyHttpHelp. The server's status then decides what the callback hears. Order
 * creation gets a signed order from the server before it hands off to the subclass's pay. Login
 * stores fid, which role and order requests reuse, so login must succeed before those calls can
 * carry an fid.
 */
package com.norriria.proxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.util.AssetsUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThirdProxyManager extends ProxyManager {
    /**
     * Used for every server call; its activity is refreshed in onActivityCreate and onInit and
     * cleared in clean.
     */
    private ProxyHttpHelp mProxyHttpHelp = new ProxyHttpHelp();
    /**
     * Parsed bst.json. It stays null if the asset could not be read or parsed.
     */
    protected JSONObject bstConfig;
    protected String gameId = "";           // 游戏ID，游戏运营运营平台获得
    protected String merchant = "";         // 分配商户，在游戏运营运营平台获得
    protected String payCallbackUrl = "";   // 支付回调地址
    /**
     * Both are filled from the server's login reply when status is 1. fid stays null until then
     * and is sent with role and order requests.
     */
    protected String userId, fid;           // 用户信息
    /**
     * Last role passed to updateRole.
     */
    protected ProxyRole mProxyRole;         // 角色信息

    @Override
    public void onAppCreate(Application application) {
        super.onAppCreate(application);

        try {
            // 解析 bst.json
            String configText = AssetsUtils.readAssetsString(application, "bst.json");
            // Any failure from here on is swallowed, so the fields keep their empty-string
            // defaults. org.json optString also yields an empty string for each missing key.
            bstConfig = new JSONObject(configText);
            // 获取 fx_game_id 和 fx_merchant_id
            gameId = bstConfig.optString("fx_game_id");
            merchant = bstConfig.optString("fx_merchant_id");
            payCallbackUrl = bstConfig.optString("fx_merchant_url");
            // 设置域名
            mProxyHttpHelp.fx_domain = bstConfig.optString("fx_domain");
        } catch (Exception e) {}
    }

    @Override
    public void onActivityCreate(Activity activity) {
        super.onActivityCreate(activity);

        // Copied after the parent's onActivityCreate has run, so the helper gets mActivity as the
        // parent left it.
        mProxyHttpHelp.mActivity = mActivity;
    }

    @Override
    public void onProtocol(boolean agree) {

        if (agree && mApplication!=null) {
            // Only agreement is stored. A refusal writes nothing, so an earlier true stays saved.
            // commit writes synchronously.
            SharedPreferences settings = mApplication.getSharedPreferences("norriria", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isProtocol", true).commit();
        }

        if (mProxyCallback != null)
            mProxyCallback.onProtocol(agree);
        else{
            // When there is no callback to decide, a refusal closes the activity if there is one
            // and ends the process.
            if (!agree) {
                if (mActivity != null)
                    mActivity.finish();
                System.exit(0);
            }
        }
    }

    @Override
    public void onInit(boolean success, ProxyError error) {

        // Refreshed here too, so login requests made after init use the current activity.
        mProxyHttpHelp.mActivity = mActivity;

        if (mProxyCallback != null)
            mProxyCallback.onInit(success, error);
    }

    @Override
    public void onLogin(boolean success, final ProxyLoginInfo loginInfo, final ProxyError error) {
        if (!success) {
            if (mProxyCallback != null)
                mProxyCallback.onLogin(false, "", error);

            // The SDK's error is logged and forwarded unchanged, with an empty fid; the server is
            // not contacted.
            BstLog.i("norriria", "ProxyManager - onLogin - 登录失败："+error.msg);
            return ;
        }

        mProxyHttpHelp.postLogin(gameId, merchant, loginInfo, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String response) {
                try {
                    BstLog.i("norriria", "ProxyManager - onLogin - onResult："+response);
                    // error： status 状态码 (1=>登录成功 0=>登录失败)  msg  返回失败信息
                    JSONObject result = new JSONObject(response);
                    // The caller's error object is overwritten with the server's reply. A missing
                    // status reads as 0, so it counts as failure. For example,
                    // {"status":1,"msg":"ok","fid":"f1","userId":"u1"} stores f1 and u1 and
                    // reports success with fid f1.
                    error.code = result.optInt("status");
                    error.msg = result.optString("msg");
                    boolean success = error.code==1;    // 状态码为1才是成功
                    // 保存fid和userId
                    if (success) {
                        ThirdProxyManager.this.fid = result.optString("fid");
                        ThirdProxyManager.this.userId = result.optString("userId");
                    }
                    if (mProxyCallback != null)
                        mProxyCallback.onLogin(success, ThirdProxyManager.this.fid, error);
                } catch (Exception e) {
                    // An unparsable reply reports failure with whatever fid is already stored,
                    // which is null before any successful login.
                    e.printStackTrace();

                    if (mProxyCallback != null)
                        mProxyCallback.onLogin(false, ThirdProxyManager.this.fid, error);
                }
            }
        });
    }

    @Override
    public void onLogout(boolean success, ProxyError error) {
        if (mProxyCallback != null)
            mProxyCallback.onLogout(success, error);
    }

    @Override
    public void onChangeAccount(boolean success, final ProxyLoginInfo loginInfo, final ProxyError error) {
        if (!success) {
            if (mProxyCallback != null)
                mProxyCallback.onChangeAccount(false, "", error);

            BstLog.i("norriria", "ProxyManager - onChangeAccount - 切换账号失败："+error.msg);
            return ;
        }

        // Uses the same login endpoint as onLogin, so a switched account is verified the same way.
        mProxyHttpHelp.postLogin(gameId, merchant, loginInfo, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String response) {
                try {
                    BstLog.i("norriria", "ProxyManager - onChangeAccount - onResult："+response);
                    // error： status 状态码 (1=>登录成功 0=>登录失败)  msg  返回失败信息
                    JSONObject result = new JSONObject(response);
                    error.code = result.optInt("status");
                    error.msg = result.optString("msg");
                    boolean success = error.code==1;    // 状态码为1才是成功
                    // 保存fid
                    if (success) {
                        // Only fid is refreshed here; userId keeps its previous value.
                        ThirdProxyManager.this.fid = result.optString("fid");
                    }
                    if (mProxyCallback != null)
                        mProxyCallback.onChangeAccount(success, ThirdProxyManager.this.fid, error);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (mProxyCallback != null)
                        mProxyCallback.onChangeAccount(false, ThirdProxyManager.this.fid, error);
                }
            }
        });
    }

    @Override
    public void onUpdateRole(boolean success, final ProxyRole proxyRole, final ProxyError error) {
        if (!success) {
            if (mProxyCallback != null)
                mProxyCallback.onUpdateRole(false, proxyRole, error);

            BstLog.i("norriria", "ProxyManager - onUpdateRole - 上报角色失败："+error.msg);
            return ;
        }

        // Sends the fid from the last successful login, so it needs a completed login first.
        mProxyHttpHelp.postRole(gameId, merchant, fid, proxyRole, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String response) {
                try {
                    BstLog.i("norriria", "ProxyManager - onUpdateRole - onResult："+response);
                    // error： status 状态码 (1=>成功 0=>失败)  msg  返回失败信息
                    JSONObject result = new JSONObject(response);
                    error.code = result.optInt("status");
                    error.msg = result.optString("msg");

                    // Success is decided only by the server's status being 1, not by the SDK's
                    // earlier success.
                    if (mProxyCallback != null)
                        mProxyCallback.onUpdateRole(error.code==1, proxyRole, error);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (mProxyCallback != null)
                        mProxyCallback.onUpdateRole(false, proxyRole, error);
                }
            }
        });
    }

    @Override
    public void createOrder(final ProxyPay proxyPay, final ProxyRole proxyRole) {
        mProxyHttpHelp.postCreateOrder(gameId, merchant, fid, proxyRole, proxyPay, new ProxyHttpHelp.HttpCallback() {
            @Override
            public void onResult(String response) {
                // A fresh error object, because nothing is passed in. If parsing fails it reaches
                // the callback with code 0 and no message.
                ProxyError error = new ProxyError();
                try {
                    // sign timestamp fx_order_id
                    BstLog.i("norriria", "ProxyManager - onCreateOrder - onResult："+response);
                    JSONObject result = new JSONObject(response);
                    error.code = result.optInt("status");
                    error.msg = result.optString("msg");

                    boolean success = error.code == 1;    // 状态码为1才是成功
                    if (success) {
                        // On success, the reply's sign, timestamp and fx_order_id are written into
                        // proxyPay. fx_order_id also becomes the extras parameter that the
                        // subclass forwards to the payment SDK.
                        String sign = result.optString("sign");
                        String timestamp = result.optString("timestamp");
                        String fx_order_id = result.optString("fx_order_id");
                        proxyPay.setSign(sign);
                        proxyPay.setFx_order_id(fx_order_id);
                        proxyPay.setTimestamp(timestamp);
                        // 将fx_order_id保存到extrasParams
                        proxyPay.setExtrasParams(fx_order_id);

                        // The payment result arrives later through onPay, not from this method.
                        pay(proxyRole, proxyPay);
                    } else {
                        // Server refusals report the game's own cp_order_id, not a server order
                        // id.
                        if (mProxyCallback != null)
                            mProxyCallback.onPay(false, proxyPay.getCp_order_id(), error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (mProxyCallback != null)
                        mProxyCallback.onPay(false, proxyPay.getCp_order_id(), error);
                }
            }
        });
    }

    @Override
    public void onPay(boolean success, String orderId, ProxyError error) {
        if (mProxyCallback != null)
            mProxyCallback.onPay(success, orderId, error);
    }

    @Override
    public void onExit(boolean success) {
        if (mProxyCallback != null)
            mProxyCallback.onExit(success);
    }

    @Override
    public void updateRole(ProxyRole proxyRole) {
        // Only stores the role; it does not report it. Subclasses override this to do the
        // reporting.
        mProxyRole = proxyRole;
    }

    @Override
    public void clean() {
        // Drops the helper's activity reference.
        mProxyHttpHelp.mActivity = null;
    }

    @Override
    public void doChangeAccount() {
        // Delegates to the subclass's switchAccount.
        switchAccount();
    }
}
