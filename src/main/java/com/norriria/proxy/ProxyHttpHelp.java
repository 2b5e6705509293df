/*
 * Builds JSON request bodies for login, role update and order creation, then posts each one to an
 * action on the unify.ashx endpoint under fx_domain. All three public methods share the private
 * post helper, which runs the HTTP call on a new thread and hands the response string back through
 * HttpCallback on the activity's UI thread. Callers must set fx_domain and mActivity before any
 * call, because post reads both. The role update and order creation bodies carry the same nested
 * gamerole object, and order creation adds an orderinfo object beside it.
 */
package com.norriria.proxy;

import android.app.Activity;

import com.norriria.usrcck.units.BstLog;
import com.norriria.usrcck.units.HttpUnit;

import org.json.JSONObject;

public class ProxyHttpHelp {

    /**
     * Base URL prefix: each request URL is this value followed by a /fxserver/unify.ashx path with
     * an action query, so a null here yields a URL that begins with "null".
     */
    public String fx_domain;
    /**
     * Activity whose UI thread receives callback results; it is read on the worker thread after
     * the request returns, so it must be non-null by then.
     */
    public Activity mActivity;
    
    /**
     * 游戏前置接口登入
     *
     * @param fx_game_id    游戏id
     * @param fx_merchant_id 商户id
     */
    public void postLogin(String fx_game_id,String fx_merchant_id,final ProxyLoginInfo _loginInfo, final HttpCallback callback) {
		// Any exception while building the body, such as one from a null _loginInfo, is only
		// printed, so no request is sent and callback is never called.
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fx_game_id",fx_game_id);
    		jsonObject.put("fx_merchant_id", fx_merchant_id);
			jsonObject.put("plat", "android");
			jsonObject.put("subuid", _loginInfo.getUid());
			jsonObject.put("subextra", _loginInfo.getExt());
			BstLog.i("norriria", "HttpHelp - postLogin:"+jsonObject.toString());
			post(fx_domain+"/fxserver/unify.ashx?action=login",jsonObject,callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * 游戏前置接口更新用户信息
     *
     * @param fx_game_id    游戏id
     * @param fx_merchant_id 商户id
     *
     */
    public void postRole(String fx_game_id,String fx_merchant_id, String fid, final ProxyRole role, final HttpCallback callback) {
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fx_game_id",fx_game_id);
  		    jsonObject.put("fx_merchant_id", fx_merchant_id);
			jsonObject.put("fid", fid);
			jsonObject.put("plat", "android");
			// Role fields are nested under gamerole rather than at the top level; postCreateOrder
			// builds the same object, so a field added here should be added there too.
			JSONObject gameRole = new JSONObject();
			gameRole.put("serverid",role.getServerid());
			gameRole.put("servername",role.getServername());
			gameRole.put("roleid",role.getRoleid());
			gameRole.put("rolename",role.getRolename());
			gameRole.put("rolebalance",role.getRolebalance());
			gameRole.put("viplevel",role.getViplevel());
			gameRole.put("rolelevel",role.getRolelevel());
			gameRole.put("partyid",role.getPartyid());
			gameRole.put("partyname",role.getPartyname());
			gameRole.put("rolegender",role.getRolegender());
			gameRole.put("rolepower",role.getRolepower());
			gameRole.put("partyroleid",role.getPartyroleid());
			gameRole.put("partyrolename",role.getPartyrolename());
			gameRole.put("professionid",role.getProfessionid());
			gameRole.put("profession",role.getProfession());
			gameRole.put("friendlist",role.getFriendlist());
			jsonObject.put("gamerole", gameRole);
			BstLog.i("norriria", "HttpHelp - postRole:"+jsonObject.toString());
			post(fx_domain+"/fxserver/unify.ashx?action=uprole",jsonObject,callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * 支付前置接口创建订单
     *
     * @param fx_game_id    游戏id
     * @param fx_merchant_id 商户id
     */
    public void postCreateOrder(String fx_game_id, String fx_merchant_id, String fid, final ProxyRole role, final ProxyPay pay, final HttpCallback callback) {
		try {

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("fx_game_id",fx_game_id);
    		jsonObject.put("fx_merchant_id", fx_merchant_id);
			jsonObject.put("fid", fid);
			jsonObject.put("plat", "android");
			JSONObject gameRole = new JSONObject();
			gameRole.put("serverid",role.getServerid());
			gameRole.put("servername",role.getServername());
			gameRole.put("roleid",role.getRoleid());
			gameRole.put("rolename",role.getRolename());
			gameRole.put("rolebalance",role.getRolebalance());
			gameRole.put("viplevel",role.getViplevel());
			gameRole.put("rolelevel",role.getRolelevel());
			gameRole.put("partyid",role.getPartyid());
			gameRole.put("partyname",role.getPartyname());
			gameRole.put("rolegender",role.getRolegender());
			gameRole.put("rolepower",role.getRolepower());
			gameRole.put("partyroleid",role.getPartyroleid());
			gameRole.put("partyrolename",role.getPartyrolename());
			gameRole.put("professionid",role.getProfessionid());
			gameRole.put("profession",role.getProfession());
			gameRole.put("friendlist",role.getFriendlist());
			jsonObject.put("gamerole", gameRole);

			// Order fields go in a separate orderinfo object that sits beside gamerole in the same
			// body.
			JSONObject orderInfo = new JSONObject();
			BstLog.e("norriria", "getCpOrderID -- id:"+pay.getCp_order_id());
			orderInfo.put("cp_order_id", pay.getCp_order_id());
			orderInfo.put("order_amount", pay.getOrder_amount());
			orderInfo.put("goods_name", pay.getGoods_name());
			orderInfo.put("goods_desc", pay.getGoods_desc());
			orderInfo.put("extras_params", pay.getExtrasParams());
			orderInfo.put("goods_id", pay.getGoods_id());
			orderInfo.put("gamecount", pay.getGamecount());
			jsonObject.put("orderinfo", orderInfo);
			BstLog.i("norriria", "HttpHelp - postCreateOrder:"+jsonObject.toString());
			post(fx_domain+"/fxserver/unify.ashx?action=create_order",jsonObject,callback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/* 在后台线程发送请求，结果回到UI线程 */
	private void post(final String url,
			final JSONObject jsonObject, final HttpCallback callback) {
		// Each request gets a fresh thread, which keeps the blocking HTTP call off the caller's
		// thread; there is no queue, so concurrent calls run in parallel and their callbacks may
		// arrive in any order.
		new Thread(new Runnable() {
			public void run() {
				final String result = HttpUnit.Post(url, jsonObject);
				// Posting back to the UI thread lets callback code touch views directly.
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						callback.onResult(result);
					}
				});
			}

		}).start();
	}

    /**
     * Receives the raw response string on the UI thread; it is package-private, so only classes in
     * com.norriria.proxy can implement it.
     */
    interface HttpCallback {
        void onResult(String result);
    }
}
