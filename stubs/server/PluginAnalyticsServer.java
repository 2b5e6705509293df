/*
 * Stand-in for two outside services of the LD SDK:
 * - the plugin version check (com.ld.sdk.PluginManager): POST /common/app-version-update with header appVersion;
 *   answers that no newer plugin exists: {code 200, data {versionCode = the appVersion sent, downloadUrl ""}}, unless a
 *   test's own call (offerPlugin) makes it offer a newer one; GET of a path in files serves that file (a plugin zip, an
 *   app apk), 404 otherwise.
 * - the analytics collector (com.ld.analytics.sdk.LdApiManager / SensorsDataAPI): GET /collection/config?gameId=
 *   answers the event whitelist (the whitelist map; empty = report every event), POST /collection/upload keeps the
 *   JSON array of events it is posted (batches).
 * Start: java server.PluginAnalyticsServer PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginAnalyticsServer implements HttpHandler {
    private final HttpServer server;
    public final List<JSONObject> pluginChecks = new ArrayList<JSONObject>();                 // headers of each check
    public final Map<String, List<String>> whitelist = new LinkedHashMap<String, List<String>>(); // eventKey -> kept attributes
    public final List<JSONArray> batches = new ArrayList<JSONArray>();                        // analytics batches posted
    public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();             // path -> file served by GET
    private int offeredVersion;
    private String offeredUrl;

    public PluginAnalyticsServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the check offers this newer plugin version, to be downloaded from downloadUrl. */
    public synchronized void offerPlugin(int versionCode, String downloadUrl) {
        offeredVersion = versionCode;
        offeredUrl = downloadUrl;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod(), path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            if (path.equals("/common/app-version-update") && method.equals("POST"))
                json(exchange, pluginCheck(exchange));
            else if (path.equals("/collection/config") && method.equals("GET"))
                json(exchange, config(query(exchange, "gameId")));
            else if (path.equals("/collection/upload") && method.equals("POST"))
                json(exchange, upload(new String(body, "UTF-8")));
            else if (files.containsKey(path) && (method.equals("GET") || method.equals("HEAD")))
                file(exchange, files.get(path));
            else
                reply(exchange, 404, "text/plain", ("no such service: " + method + " " + path).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    JSONObject pluginCheck(HttpExchange exchange) throws Exception {
        JSONObject headers = new JSONObject();
        for (String name : new String[]{"update_type", "appVersion", "androidVersion", "model", "brand", "appId", "isLdPlayer"})
            headers.put(name, exchange.getRequestHeaders().getFirst(name));
        pluginChecks.add(headers);
        String version = headers.optString("appVersion");
        if (!"sdk".equals(headers.optString("update_type")) || !version.matches("\\d+"))
            return new JSONObject().put("code", 400).put("message", "missing update_type or appVersion");
        // the newest plugin is the one offered, else the version the client already has
        return new JSONObject().put("code", 200).put("message", "ok").put("data", offeredVersion > 0
                ? new JSONObject().put("versionCode", offeredVersion).put("downloadUrl", offeredUrl)
                : new JSONObject().put("versionCode", Integer.parseInt(version)).put("downloadUrl", ""));
    }

    JSONObject config(String gameId) throws Exception {
        if (gameId == null || gameId.isEmpty())
            return new JSONObject().put("success", false).put("message", "missing gameId");
        JSONArray data = new JSONArray();
        for (Map.Entry<String, List<String>> event : whitelist.entrySet())
            data.put(new JSONObject().put("eventKey", event.getKey()).put("eventAttributes", new JSONArray(event.getValue())));
        return new JSONObject().put("success", true).put("data", data);
    }

    JSONObject upload(String body) throws Exception {
        JSONArray batch = new JSONArray(body);
        batches.add(batch);
        return new JSONObject().put("success", true).put("count", batch.length());
    }

    /** A file, or the part of it that a "Range: bytes=FROM-TO" header asks for (206), as a download client resumes. */
    private static void file(HttpExchange exchange, byte[] file) throws Exception {
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            reply(exchange, 200, "application/octet-stream", file);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]), to = ends[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(ends[1]), file.length - 1);
        exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        reply(exchange, 206, "application/octet-stream", java.util.Arrays.copyOfRange(file, from, to + 1));
    }

    private static void json(HttpExchange exchange, JSONObject answer) throws Exception {
        reply(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws Exception {
        exchange.getResponseHeaders().add("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String query(HttpExchange exchange, String name) throws Exception {
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null)
            for (String pair : query.split("&"))
                if (pair.startsWith(name + "="))
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return null;
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1)
            out.write(buffer, 0, len);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        new PluginAnalyticsServer(Integer.parseInt(args[0]));
        System.out.println("plugin check and analytics collector on 127.0.0.1:" + args[0]);
    }
}
