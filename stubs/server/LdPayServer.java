/*
 * Stand-in for the LD pay server (billing). POST {payHost}pay/createOrder (com.ld.sdk.charge.pay.OrderApi) checks
 * sign = md5(gameId + uid + orderId + amount + timestamp + appSecret), keeps the order and answers
 * {"code":200,"msg":"","data":{"state":0,"orderId":"LD…","url":"<cashier>"}}; code 400 on a missing field, 403 on a bad
 * sign; state -4 when realNames (an LdAccountServer) is set and the uid has no real-name record there.
 * GET pay/cashier is the cashier page (it talks to the AndroidSdk JS bridge), pay/status tells it whether the order is
 * paid, pay/wx and pay/ali are the WeChat H5 and Alipay pay addresses. Orders stay unpaid: only the caller's own
 * markPaid(orderId) marks one paid. Start: java server.LdPayServer PORT APP_SECRET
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
import java.util.LinkedHashMap;
import java.util.Map;

public class LdPayServer implements HttpHandler {
    private static final String[] REQUIRED = {"gameId", "uid", "orderId", "amount", "timestamp", "sign"};
    private static final String CASHIER = "<html><head><meta charset=\"utf-8\"><title>收银台</title></head><body>\n"
            + "<p id=\"info\"></p><button onclick=\"pay(1)\">微信支付</button> <button onclick=\"pay(2)\">支付宝</button>\n"
            + "<button onclick=\"check()\">我已支付</button> <button onclick=\"AndroidSdk.payCancel()\">取消</button>\n"
            + "<script>\nvar id = '%s', info = JSON.parse(AndroidSdk.getPayInfo());\n"
            + "document.getElementById('info').innerText = info.productName + ' ' + info.amount / 100 + ' 元';\n"
            + "function pay(way) { AndroidSdk.savePayWay(way); var url = location.href.replace('cashier', way == 1 ? 'wx' : 'ali');\n"
            + "  if (way == 1) AndroidSdk.wxPay(url, location.href); else AndroidSdk.aliPay(url); }\n"
            + "function check() { var x = new XMLHttpRequest(); x.open('GET', 'status?orderId=' + id, false); x.send();\n"
            + "  var r = JSON.parse(x.responseText); if (r.data.paid) AndroidSdk.paySuccess(JSON.stringify(r.data)); else AndroidSdk.payFail('订单未支付'); }\n"
            + "var WEBSDK = {onBackPressed: function () { AndroidSdk.payCancel(); }, showWxCheckStatusModal: check,\n"
            + "  aliPayCancel: function () { }, keyboardPopup: function (height) { document.body.style.paddingBottom = height + 'px'; }};\n"
            + "</script></body></html>";
    private final String appSecret;
    private final String base;
    private final HttpServer server;
    public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>(); // LD orderId -> order
    public LdAccountServer realNames;  // when set, orders need a real-name record there (state -4 without one)

    public LdPayServer(int port, String appSecret) throws Exception {
        this.appSecret = appSecret;
        base = "http://127.0.0.1:" + port + "/pay/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/pay/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /* the payHost the SDK is given (TestHostInfo.chargeHost) */
    public String host() {
        return base.substring(0, base.length() - 4);
    }

    public synchronized void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("paid", true);
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        String type = "application/json; charset=utf-8", location = null;
        String body;
        try {
            String path = exchange.getRequestURI().getPath().substring(5);
            String query = exchange.getRequestURI().getQuery();
            String orderId = query == null ? "" : query.replaceFirst("^.*orderId=([^&]*).*$", "$1");
            JSONObject order = orders.get(orderId);
            if (path.equals("createOrder")) {
                body = create(new JSONObject(read(exchange.getRequestBody()))).toString();
            } else if (order == null) {
                body = answer(404, "订单不存在").toString();
            } else if (path.equals("cashier")) {
                type = "text/html; charset=utf-8";
                body = String.format(CASHIER, orderId);
            } else if (path.equals("status")) {
                body = answer(200, "").put("data", order).toString();
            } else if (path.equals("wx")) {
                location = "weixin://wap/pay?prepayid=" + orderId;
                body = "";
            } else if (path.equals("ali")) {
                type = "text/html; charset=utf-8";
                body = "<html><body>支付宝收银台：订单 " + orderId + " 未支付</body></html>";
            } else {
                body = answer(404, "unknown path").toString();
            }
        } catch (Exception e) {
            body = answer(400, "bad request: " + e.getMessage()).toString();
        }
        try {
            byte[] bytes = body.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", type);
            if (location != null)
                exchange.getResponseHeaders().add("Location", location);
            exchange.sendResponseHeaders(location != null ? 302 : 200, bytes.length == 0 ? -1 : bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    JSONObject create(JSONObject req) throws Exception {
        for (String field : REQUIRED)
            if (req.optString(field).isEmpty())
                return answer(400, "参数错误 (" + field + " is null)");
        String sign = FxServer.md5(req.getString("gameId") + req.getString("uid") + req.getString("orderId")
                + req.getString("amount") + req.getString("timestamp") + appSecret);
        if (!sign.equals(req.getString("sign")))
            return answer(403, "签名错误");
        JSONObject user = realNames == null ? null : realNames.accounts.get(req.getString("uid"));
        if (realNames != null && (user == null || user.optString("cardID").isEmpty()))
            return answer(200, "请先完成实名认证").put("data", new JSONObject().put("state", -4));
        String orderId = "LD" + (orders.size() + 1);
        orders.put(orderId, new JSONObject().put("orderId", orderId).put("cpOrderId", req.getString("orderId"))
                .put("uid", req.getString("uid")).put("amount", req.getString("amount"))
                .put("productName", req.optString("productName")).put("paid", false));
        return answer(200, "").put("data", new JSONObject().put("state", 0).put("orderId", orderId)
                .put("url", base + "cashier?orderId=" + orderId));
    }

    private static JSONObject answer(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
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

    public static void main(String[] args) throws Exception {
        LdPayServer server = new LdPayServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "");
        System.out.println("LD pay server on " + server.host());
    }
}
