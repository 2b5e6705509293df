/*
 * Parsed list of the games the user has booked.
 */
package com.ld.sdk.account.api.result;

import com.google.gson.Gson;

import java.util.List;

/**
 * 用户已预约游戏列表，code为0表示成功
 */
public class BespeakResult {
    public int code;
    public String info;
    public List<String> list;

    public static BespeakResult parse(String json) {
        BespeakResult result = null;
        try {
            result = new Gson().fromJson(json, BespeakResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A Gson exception and a null result from null or empty input both fall back to code -1
        // with a network-error message, so parse never returns null.
        if (result == null) {
            result = new BespeakResult();
            result.code = -1;
            result.info = "网络异常！";
        }
        return result;
    }
}
