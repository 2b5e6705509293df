/*
 * Payment order record for the proxy layer, with getters and setters over the order fields.
 * toString serialises the fields as a JSON object keyed by field name. getGoods_desc falls back to
 * the goods name when no description is set, and that fallback also appears in the JSON.
 */
package com.norriria.proxy;

import android.text.TextUtils;

import org.json.JSONObject;

public class ProxyPay {
	private String cp_order_id;
	private String sign;
	private String fx_order_id;
	private double order_amount;
	private String goods_name;
	private String goods_desc;
	private String extrasParams;
	private String goods_id;
	/**
	 * Stays 1 when never set.
	 */
	private int gamecount = 1;
	private String timestamp;

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getCp_order_id() {
		return cp_order_id;
	}
	public void setCp_order_id(String cp_order_id) {
		this.cp_order_id = cp_order_id;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getFx_order_id() {
		return fx_order_id;
	}
	public void setFx_order_id(String fx_order_id) {
		this.fx_order_id = fx_order_id;
	}
	public double getOrder_amount() {
		return order_amount;
	}
	public void setOrder_amount(double order_amount) {
		this.order_amount = order_amount;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_desc() {
		// An empty or null description returns goods_name instead: goods_name "Gem pack" with
		// goods_desc "" gives "Gem pack", and if both are unset the result is goods_name as is,
		// possibly null.
		return fmtNull(goods_desc,goods_name);
	}
	public void setGoods_desc(String goods_desc) {
		this.goods_desc = goods_desc;
	}
	public String getExtrasParams() { return extrasParams; }
	public void setExtrasParams(String extrasParams) { this.extrasParams = extrasParams; }

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public int getGamecount() {
		return gamecount;
	}

	public void setGamecount(int gamecount) {
		this.gamecount = gamecount;
	}

	private String fmtNull(String value,String defaultValue){
		// TextUtils.isEmpty treats null and "" alike.
		return TextUtils.isEmpty(value)?defaultValue:value;
	}

	@Override
	public String toString() {
		// org.json drops a key whose value is null, so unset string fields are simply absent from
		// the output.
		JSONObject json = new JSONObject();
		try {
			json.put("cp_order_id", getCp_order_id());
			json.put("sign", getSign());
			json.put("fx_order_id", getFx_order_id());
			// put rejects NaN or infinite doubles with a JSONException, so such an amount sends
			// toString to the fallback below.
			json.put("order_amount", getOrder_amount());
			json.put("goods_name", getGoods_name());
			json.put("goods_desc", getGoods_desc());
			// This key is "extrasParams" in camel case, while the other keys keep their snake-case
			// field names.
			json.put("extrasParams", getExtrasParams());
			json.put("goods_id", getGoods_id());
			json.put("gamecount", getGamecount());
			json.put("timestamp", getTimestamp());
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback is Object's class-name-and-hash text, not JSON.
		return super.toString();
	}
}
