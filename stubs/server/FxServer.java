/*
 * Stand-in for the fx server (a game's server: {fx_domain}/fxserver/unify.ashx?action=login|uprole|create_order).
 * It keeps the users, roles and orders it is sent and answers from them: a fid per subuid, an fx_order_id per order
 * and an MD5 sign over the order's fields; status 0 with a msg on a bad request. Start: java server.FxServer PORT GAME_ID
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FxServer implements HttpHandler {
    private static final String SIGN_KEY = "fx-stand-in";
    private final String gameId;
    private final HttpServer server;
    public final Map<String, String> fids = new HashMap<String, String>();              // subuid -> fid
    public final Map<String, List<JSONObject>> roles = new HashMap<String, List<JSONObject>>(); // fid -> roles
    public final Map<String, JSONObject> orders = new HashMap<String, JSONObject>();    // fx_order_id -> order

    public FxServer(int port, String gameId) throws Exception {
        this.gameId = gameId;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/fxserver/unify.ashx", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        JSONObject answer;
        try {
            String query = exchange.getRequestURI().getQuery();
            String action = query == null ? "" : query.replaceFirst("^.*action=([^&]*).*$", "$1");
            answer = answer(action, new JSONObject(read(exchange.getRequestBody())));
        } catch (Exception e) {
            answer = fail("bad request: " + e.getMessage());
        }
        try {
            byte[] body = answer.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    JSONObject answer(String action, JSONObject req) throws Exception {
        if (!gameId.equals(req.optString("fx_game_id")))
            return fail("unknown game");
        if (action.equals("login")) {
            String subuid = req.optString("subuid");
            if (subuid.isEmpty())
                return fail("missing subuid");
            if (!fids.containsKey(subuid))
                fids.put(subuid, "F" + (fids.size() + 1000));
            return ok().put("fid", fids.get(subuid)).put("userId", subuid);
        }
        String fid = req.optString("fid");
        if (!fids.containsValue(fid))
            return fail("missing fid");
        JSONObject role = req.getJSONObject("gamerole");
        if (action.equals("uprole")) {
            if (!roles.containsKey(fid))
                roles.put(fid, new ArrayList<JSONObject>());
            roles.get(fid).add(role);
            return ok();
        }
        if (action.equals("create_order")) {
            JSONObject order = req.getJSONObject("orderinfo");
            String fxOrderId = "FX" + (orders.size() + 1);
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            String sign = md5(fxOrderId + order.optString("cp_order_id") + order.optString("order_amount")
                    + fid + role.optString("roleid") + timestamp + SIGN_KEY);
            orders.put(fxOrderId, new JSONObject().put("fid", fid).put("gamerole", role).put("orderinfo", order));
            return ok().put("fx_order_id", fxOrderId).put("timestamp", timestamp).put("sign", sign);
        }
        return fail("unknown action");
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("status", 1).put("msg", "ok");
    }

    private static JSONObject fail(String msg) {
        try {
            return new JSONObject().put("status", 0).put("msg", msg);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1)
            out.write(buffer, 0, len);
        return out.toString("UTF-8");
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    public static void main(String[] args) throws Exception {
        new FxServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "1");
        System.out.println("fx server on 127.0.0.1:" + args[0]);
    }
}
