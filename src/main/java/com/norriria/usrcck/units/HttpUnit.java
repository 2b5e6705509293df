/*
 * Blocking POST of a JSON body encoded as UTF-8. It returns the whole response body as a UTF-8
 * string, or logs and returns null when any exception is thrown, timeouts included.
 */
package com.norriria.usrcck.units;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUnit {
    /**
     * 同步发送 JSON POST 请求
     *
     * @return 响应内容，网络错误时为 null
     */
    public static String Post(String url, JSONObject body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            // Both the connect and read limits are ten seconds; exceeding either throws, so the
            // caller gets null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // A status of 400 or above reads the error stream instead, so an HTTP error body is
            // returned as an ordinary string, not null. If that stream is null, the loop is
            // skipped and an empty string is returned.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            return result.toString("UTF-8");
        } catch (Exception e) {
            BstLog.e("HttpUnit", "Post " + url + " error: " + e);
            return null;
        } finally {
            // The connection is disconnected in finally, after both success and failure.
            if (conn != null)
                conn.disconnect();
        }
    }
}
