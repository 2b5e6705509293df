/*
 * Bridges JavaScript in a web page to the NorriRiaManager SDK. The page calls the
 * @JavascriptInterface methods, which parse any JSON arguments into GameRoleData and OrderInfo.
 * Most of them post the SDK call to the activity's UI thread, because bridge calls arrive off that
 * thread. initSDK starts the flow, and the GCallback built in init then moves initStatus to 2 and
 * shows login, or resets it to 0 on failure. Subclasses supply mActivity and receive login results
 * through loginCallback and logouts through reload.
 */
package com.norriria.h5packet.base;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.model.GameRoleData;
import com.norriria.usrcck.model.OrderInfo;
import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.GCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseManager {
	/**
	 * Never assigned in this class, yet every bridge method that posts work dereferences it, so it
	 * must be set before the page calls any of them.
	 */
	protected Activity mActivity;
	/**
	 * Moves from 0 to 1 in initSDK, from 1 to 2 on init success, and back to 0 on init failure; a
	 * logout leaves it unchanged.
	 */
	protected int initStatus;// 0 未初始化,1初始化中,2初始化完成
	protected String lastPageUrl;
	
	public boolean isPermissionsSuccess;
    public String[] permissions;
    public int P_REQUEST_CODE = 123;

    /* 日志接口 */
    @JavascriptInterface
    public void logcat(String msg)
    {
    	BstLog.d("BaseManager", "h5日志："+msg);
    }
    
    /* 初始化 */
    @JavascriptInterface
    public void initSDK(){
    	logcat("initSDK");    	
    	// Any status other than 0 turns repeat calls into no-ops, so the page can call this while
    	// init is pending or already done.
    	if(initStatus != 0)
    		return;
    	// Set before posting, so a second call that arrives before the UI thread runs init is
    	// already rejected.
    	initStatus = 1;
    	mActivity.runOnUiThread(new Runnable() {    		
    		@Override
    		public void run(){    		   		
    			init();
    		}
    	});
    }
    
    /* 显示登录 */
    @JavascriptInterface
    public void SdkShowLogin(){
    	BstLog.i("SdkShowLogin");
	   	mActivity.runOnUiThread(new Runnable() {    		
    		@Override
    		public void run(){    		   		
    			// Also reached from sdk_init_success, which calls this bridge method directly once
    			// init completes.
    			NorriRiaManager.getInstance().SdkShowLogin();
    		}
    	});
    	
    }
    /* 切换账号  */
    @JavascriptInterface
    public void SdkChangeAccount(){
    	BstLog.i("SdkChangeAccount");
    	mActivity.runOnUiThread(new Runnable() {    		
    		@Override
    		public void run(){    		   		
    			NorriRiaManager.getInstance().SdkChangeAccount();
    		}
    	});
    }
    
    /* 登出 */
    @JavascriptInterface
    public void SdkLogout(){
    	BstLog.i("SdkLogout");
     	mActivity.runOnUiThread(new Runnable() {    		
    		@Override
    		public void run(){    		   		
    			NorriRiaManager.getInstance().SdkLogout();
    		}
    	});
    }
  
    /* 创建订单并发起充值 */
    @JavascriptInterface
    public void native_create_order(String json){
    	BstLog.i("native_create_order -- json",json);
    	try {    		
    		JSONObject jsonObj = new JSONObject(json);
    		
    		/*角色信息*/
    		String gamerole = jsonObj.optString("gamerole");    		
    		JSONObject gameroleObj = new JSONObject(gamerole);    		
     		  		
    		/*订单信息*/
    		String orderInfo = jsonObj.optString("orderinfo");
    		JSONObject orderInfoObj = new JSONObject(orderInfo);
    		
    		// Timestamp and sign are forwarded as given, or as "" when absent, with no check here.
    		String timestamp = jsonObj.optString("timestamp");

            String sign = jsonObj.optString("sign");

    		/* 设置角色信息 */
            GameRoleData gameRole = new GameRoleData();
            gameRole.setServerId(gameroleObj.optString("serverid",""));
            gameRole.setServerName(gameroleObj.optString("servername",""));
            gameRole.setRoleId(gameroleObj.optString("roleid", ""));
            gameRole.setRoleName(gameroleObj.optString("rolename",""));
            gameRole.setRoleLevel(gameroleObj.optString("rolelevel","0"));
            gameRole.setRoleBalance(gameroleObj.optString("rolebalance","0"));
            gameRole.setPartyRoleId(gameroleObj.optString("partyid", ""));
            gameRole.setRolePower(gameroleObj.optString("rolepower", "0"));
            gameRole.setVipLevel(gameroleObj.optString("viplevel", "0"));
            gameRole.setRoleGender(gameroleObj.optString("rolegender", ""));
            gameRole.setPartyName(gameroleObj.optString("partyrolename", ""));
            gameRole.setProfessionId(gameroleObj.optString("professionid", ""));
            gameRole.setProfession(gameroleObj.optString("profession", ""));
            gameRole.setFriendList(gameroleObj.optString("friendlist", ""));
            // The event name defaults to "充值" on this path, versus "升级" for role uploads.
            gameRole.setEventName(gameroleObj.optString("eventname","充值"));

            /* 设置订单信息 */
            OrderInfo order = new OrderInfo();
            order.setCpOrderID(orderInfoObj.optString("cp_order_id",""));
            // With no default given, a missing or non-numeric order_amount becomes NaN rather than
            // causing a failure.
            order.setAmount(orderInfoObj.optDouble("order_amount"));
            // A missing count defaults to 1.
            order.setCount(orderInfoObj.optInt("gamecount",1));
            order.setGoodsID(orderInfoObj.optString("goods_id",""));
            order.setGoodsName(orderInfoObj.optString("goods_name",""));
            order.setGoodsDesc(orderInfoObj.optString("goods_desc",""));
            order.setExtrasParams(orderInfoObj.optString("extras_params",""));
            NorriRiaManager.getInstance().SdkShowRecharge(gameRole,order,timestamp,sign);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    	
    }

    /* 用户角色信息提交 */
    @JavascriptInterface
    public void native_uprole(String json){
        BstLog.i("native_uprole -- json",json);
     	try {
    		JSONObject jsonObj = new JSONObject(json);
    		/*角色信息*/
    		String gamerole = jsonObj.optString("gamerole");    		
    		JSONObject gameroleObj = new JSONObject(gamerole);    	    		
     		
     		/* 设置角色信息 */
            GameRoleData gameRole = new GameRoleData();
            gameRole.setServerId(gameroleObj.optString("serverid",""));
            gameRole.setServerName(gameroleObj.optString("servername",""));
            gameRole.setRoleId(gameroleObj.optString("roleid", ""));
            gameRole.setRoleName(gameroleObj.optString("rolename",""));
            gameRole.setRoleLevel(gameroleObj.optString("rolelevel","0"));
            gameRole.setRoleBalance(gameroleObj.optString("rolebalance","0"));
            gameRole.setPartyRoleId(gameroleObj.optString("partyid", ""));
            gameRole.setRolePower(gameroleObj.optString("rolepower", "0"));
            gameRole.setVipLevel(gameroleObj.optString("viplevel", "0"));
            gameRole.setRoleGender(gameroleObj.optString("rolegender", ""));
            gameRole.setPartyName(gameroleObj.optString("partyrolename", ""));
            gameRole.setProfessionId(gameroleObj.optString("professionid", ""));
            gameRole.setProfession(gameroleObj.optString("profession", ""));
            gameRole.setFriendList(gameroleObj.optString("friendlist", ""));
            // Only this event name default differs from the recharge path.
            gameRole.setEventName(gameroleObj.optString("eventname","升级"));

            NorriRiaManager.getInstance().SdkUploadGameRoleInfo(gameRole);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /* 显示悬浮框 */
    @JavascriptInterface
    public void showFloat(String state){
        try {
            // parseBoolean is true only for "true" in any letter case; any other text, including
            // null, passes false.
            boolean show = Boolean.parseBoolean(state);
            // Unlike the other SDK calls, this one is not posted to the UI thread, and any failure
            // is ignored silently.
            NorriRiaManager.getInstance().showFloat(show);

        }catch (Exception e)
        {

        }
    }

    protected void init()
    {
    	BstLog.i("init");
    	// Runs on the UI thread from initSDK. Within this class, only this callback moves
    	// initStatus past 1 or resets it.
    	NorriRiaManager.getInstance().init(mActivity, new GCallback() {
			//初始化相关
            @Override
            public void sdk_init_success() {
                // Login is shown right after a successful init without waiting for the page to
                // ask, and SdkShowLogin posts itself to the UI thread.
                initStatus = 2;
                SdkShowLogin();
            }

            @Override
            public void sdk_init_fail() {
                // Resetting to 0 reopens the guard in initSDK so the page can retry.
                initStatus = 0;
            }

            //登录相关------
            @Override
            public void sdk_login_success(String loginInfo) throws JSONException {
                BstLog.d("BaseManager","sdk_login_success:" + loginInfo);
                // The raw login string is passed untouched to the subclass.
                loginCallback(loginInfo);
            }

            // Login failures, recharge results and the remaining events below are received but
            // ignored here.
            @Override
            public void sdk_login_fail(int errCode, String errMsg) {

            }

           
            //退出登录
            @Override
            public void sdk_logout() {
            	// A logout makes the subclass reload. initStatus stays 2, so a later initSDK call
            	// does nothing.
            	reload();
            }

            @Override
            public void relogin() {
            }

          //充值------
            @Override
            public void close_sdk_rechargewindow() {
            }

            @Override
            public void sdk_recharge_success(String info) {
            }

            @Override
            public void sdk_recharge_fail(int errCode, String errMsg) {
            }
   
            
            //隐藏平台登录窗
            @Override
            public void hide_sdk_loginwindow() {

            }

            @Override
            public void js_create_order_success_callback(String FXOrderNum) {

            }

            @Override
            public void show_sdk_webview() {

            }
 

            @Override
            public void show_sdk_webview_width(int index) {

            }

            //显示悬浮框
            @Override
            public void show_float_view(String state) {

            }

            @Override
            public void exit_app() {

            }
    		
    	});
    }
    @JavascriptInterface
    public void  exit(){
    	BstLog.i("exit");
    	mActivity.runOnUiThread(new Runnable() {    		
    		@Override
    		public void run(){    		   		
    			// The manager handles the exit request as a back press on the UI thread.
    			NorriRiaManager.getInstance().onBackPressed();
    		}
    	});
    	
    }
    /**
     * Receives the login info string exactly as the SDK delivered it.
     */
    protected abstract void loginCallback(String data);
    /**
     * Invoked when the SDK reports a logout.
     */
    protected abstract void reload();
}
