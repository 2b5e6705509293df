/*
 * Stand-in for the LD account server (the hosts behind ApiConfig: every com.ld.sdk.common.http.NetApiService endpoint
 * that AccountApiClient and AccountApi call, on NetApiService's paths: api/v3/* and api/user/* as JSON, api/user_data,
 * api/funnel, api/getGameInfoById, api/getStrategyList). It keeps the accounts, sessions (login token and sign), phones,
 * the SMS codes it "sent" (public smsCodes, for a test or the example to read), roles, real-name records, QR codes and
 * reports it is sent and answers from them: HTTP 200 with {"code","message","data"}, code 200 when done, 400 for a
 * refusal (wrong password or SMS code, a bad field), 401 for an unknown token, 403 for an api/v3 request whose sign
 * header is not the HMAC-SHA256 (game's app secret) of body + timestamp + request_id + device_id that LDNative.encrypt5
 * makes; QR login answers 22/24/23/20 while waiting, scanned, refused or unknown, and 21 on a confirm. initSdk gives
 * the game this server's H5 pages and, with a GatewayServer, isOnlineNet 1 and the gateway's address. With
 * captchaOnLogin set, a login without the right captcha_id/captcha_data headers gets code 1001 and a captcha image
 * (the answers are in public captchas); an account with "phoneCheck" true gets code 12 (with its token) until a
 * verifySms for its phone.
 * Start: java server.LdAccountServer PORT GAME_ID APP_SECRET [GATEWAY_PORT]
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public class LdAccountServer implements HttpHandler {
    private static final int DAILY_SECONDS = 3600; // 未成年人每日可玩时长
    private final String gameId, appSecret;
    private final GatewayServer gateway;
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    public final String url;
    public final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>(); // uid -> account
    public final Map<String, String> tokens = new HashMap<String, String>();       // login token or sign -> uid
    public final Map<String, String> smsCodes = new HashMap<String, String>();     // phone -> code last sent to it
    public final Map<String, List<JSONObject>> roles = new HashMap<String, List<JSONObject>>(); // uid -> roles
    public final Map<String, JSONObject> qrCodes = new HashMap<String, JSONObject>(); // qr -> {state, uid}
    public final List<JSONObject> reports = new ArrayList<JSONObject>();           // data reports and funnel events
    public final Map<String, String> captchas = new HashMap<String, String>();     // captchaId -> the code its image shows
    public boolean captchaOnLogin;                                                 // logins need a captcha (code 1001)

    public LdAccountServer(int port, String gameId, String appSecret, GatewayServer gateway) throws Exception {
        this.gameId = gameId;
        this.appSecret = appSecret;
        this.gateway = gateway;
        url = "http://127.0.0.1:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Opens an account as accountReg does; returns its uid. */
    public synchronized String addAccount(String userName, String password) throws Exception {
        return register(userName, FxServer.md5(password)).getString("uid");
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath(), answer;
        boolean page = path.startsWith("/h5/"); // the user-centre, message, feedback and download pages of InitResult
        try {
            String name = path.substring(path.lastIndexOf('/') + 1);
            JSONObject req = new JSONObject();
            if (exchange.getRequestMethod().equals("POST")) {
                String body = new String(readAll(exchange), "UTF-8");
                req = new JSONObject(body);
                Headers headers = exchange.getRequestHeaders();
                if (path.contains("/v3/") && !hmac(body + headers.getFirst("timestamp") + headers.getFirst("request_id")
                        + headers.getFirst("device_id")).equals(headers.getFirst("sign")))
                    req = null;
                else if (headers.containsKey("captcha_id")) // a request retried with the captcha answered
                    req.put("captchaId", headers.getFirst("captcha_id")).put("captchaData", headers.getFirst("captcha_data"));
            } else if (exchange.getRequestURI().getRawQuery() != null) {
                for (String pair : exchange.getRequestURI().getRawQuery().split("&"))
                    if (pair.contains("="))
                        req.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
            }
            answer = page ? "<html><head><meta charset=\"utf-8\"></head><body>" + name + "</body></html>"
                    : (req == null ? reply(403, "签名错误", null) : answer(name, req)).toString();
        } catch (Exception e) {
            answer = reply(400, "bad request: " + e.getMessage(), null).toString();
        }
        try {
            byte[] body = answer.getBytes("UTF-8");
            exchange.getResponseHeaders().add("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    Object answer(String name, JSONObject req) throws Exception {
        String uid = req.optString("uid"), phone = req.optString("phone");
        JSONObject account = accounts.get(uid);
        if (name.equals("getServerSid"))
            return ok(new JSONObject().put("sid", hex(8)).put("isRequestService", false));
        if (name.equals("initSdk"))
            return !gameId.equals(req.optString("gameId")) ? reply(400, "游戏不存在", null) : ok(initResult());
        if (name.equals("login"))
            return login(req);
        if (name.equals("accountReg")) {
            if (req.optString("userName").isEmpty() || byName(req.optString("userName")) != null)
                return reply(400, "账号已存在", null);
            return reply(200, "注册成功", new JSONObject().put("uid", register(req.getString("userName"), req.getString("auth")).get("uid")));
        }
        if (name.equals("sendSms")) {
            if (!phone.matches("1\\d{10}"))
                return reply(400, "手机号错误", null);
            smsCodes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
            return reply(200, "验证码已发送", null);
        }
        if (name.equals("generateUsername")) {
            String userName;
            do userName = "ld" + (10000000 + random.nextInt(90000000)); while (byName(userName) != null);
            return ok(userName);
        }
        if (name.equals("loginQRcode")) {
            String qr = "ldqr:" + hex(8);
            qrCodes.put(qr, new JSONObject().put("state", 22));
            return ok(qr);
        }
        if (name.equals("checkThirdAccount")) {
            JSONObject third = byField(req.optString("outUserType").equals("QQ") ? "qqOpenId" : "wxOpenId",
                    req.has("outOpenId") ? req.optString("outOpenId") : req.optString("auth"));
            return ok(new JSONObject().put("exists", third != null).put("phone", third == null ? "" : third.optString("phone"))
                    .put("isBindPhone", third != null && !third.optString("phone").isEmpty()).put("isMustBindPhone", false));
        }
        if (name.equals("refreshCaptcha"))
            return captchas.containsKey(req.optString("captchaId")) ? captcha(req.optString("captchaId"), 200, "ok")
                    : reply(400, "验证码不存在", null);
        if (name.equals("ldDataReport") || name.equals("funnel")) {
            reports.add(req.put("type", name));
            return name.equals("funnel") ? "ok" : ok(null);
        }
        if (name.equals("getGameInfoById"))
            return ok(new JSONArray().put(new JSONObject().put("gamename", "game " + req.optString("id")).put("game_size", 0)));
        if (name.equals("phonestore")) // the LD app the QQ/WeChat login goes through (LDQInfoResult, unwrapped), from initSdk's download
            return new JSONObject().put("forceUpdate", false).put("version_code", 33310).put("app_name", "雷电游戏中心")
                    .put("app_desc", "QQ、微信登录").put("download_url", initResult().getString("appDownloadUrl"));
        if (name.equals("getStrategyList"))
            return ok(new JSONObject().put("strategyList", new JSONArray()));
        if (name.equals("user_data"))
            return userData(req);
        if (name.equals("forgetPwd")) {
            JSONObject owner = byField("phone", phone);
            if (owner == null || !smsOk(phone, req))
                return reply(400, owner == null ? "手机号未绑定账号" : "验证码错误", null);
            owner.put("pwd", req.getString("newPwd"));
            return reply(200, "密码已重置", null);
        }
        if (name.equals("verifySms")) {
            if (!smsOk(phone, req))
                return reply(400, "验证码错误", null);
            if (byField("phone", phone) != null)
                byField("phone", phone).remove("phoneCheck"); // the login's phone check is done
            return reply(200, "验证成功", null);
        }
        if (name.equals("bindPhone")) {
            if (account == null || !smsOk(phone, req))
                return reply(400, account == null ? "账号不存在" : "验证码错误", null);
            account.put("phone", phone);
            return reply(200, "绑定成功", null);
        }
        if (name.equals("getServerTime")) {
            if (account == null)
                return reply(400, "账号不存在", null);
            long played = System.currentTimeMillis() / 1000 - account.getLong("loginAt");
            return ok(account.optInt("isadult") == 1 ? "0" : String.valueOf(Math.max(1, DAILY_SECONDS - played)));
        }
        if (name.equals("verifyIDCard")) {
            String card = req.optString("cardId");
            if (account == null || !card.matches("\\d{17}[\\dXx]") || req.optString("realName").isEmpty())
                return reply(400, "身份信息有误", null);
            int adult = new SimpleDateFormat("yyyyMMdd").format(new Date()).compareTo(
                    (Integer.parseInt(card.substring(6, 10)) + 18) + card.substring(10, 14)) >= 0 ? 1 : 0;
            account.put("cardID", card).put("realname", req.getString("realName")).put("isadult", adult);
            return ok(new JSONObject().put("isadult", adult).put("authstatus", 1));
        }
        if (name.equals("getTrustDevice"))
            return account == null ? reply(400, "账号不存在", null) : ok(account.getJSONObject("devices"));
        if (name.equals("delTrustDevice")) {
            if (account == null || account.getJSONObject("devices").remove(req.optString("trustDeviceid")) == null)
                return reply(400, "设备不存在", null);
            return reply(200, "已删除", null);
        }
        // the rest act for a signed-in user: token (or sign) must be this uid's
        if (account == null || !uid.equals(tokens.get(req.optString("token"))))
            return reply(401, "登录已失效，请重新登录", null);
        if (name.equals("getUserInfo"))
            return ok(new JSONObject().put("ldBit", 0).put("msgList", new JSONArray()).put("vipLevel", 0));
        if (name.equals("loginout")) {
            tokens.values().removeAll(Collections.singleton(uid));
            return reply(200, "已退出", null);
        }
        if (name.equals("tovoidUser")) {
            tokens.values().removeAll(Collections.singleton(uid));
            accounts.remove(uid);
            return reply(200, "账号已注销", null);
        }
        if (name.equals("modifyPhone")) {
            if (!smsOk(req.optString("newPhone"), req))
                return reply(400, "验证码错误", null);
            account.put("phone", req.getString("newPhone"));
            return reply(200, "换绑成功", null);
        }
        if (name.equals("modifyPwd")) {
            if (!account.getString("pwd").equals(req.optString("oldPwd")))
                return reply(400, "原密码错误", null);
            account.put("pwd", req.getString("newPwd"));
            return reply(200, "修改成功", null);
        }
        if (name.equals("modifyUser")) {
            account.put("portraiturl", req.optString("portraitUrl")).put("nickname", req.optString("nickname"));
            return reply(200, "修改成功", null);
        }
        if (name.equals("bindWxQq") || name.equals("unBindQqWx")) {
            boolean qq = req.optString("bindType").equalsIgnoreCase("QQ");
            int bit = qq ? 2 : 1;
            boolean bind = name.equals("bindWxQq");
            account.put(qq ? "qqOpenId" : "wxOpenId", bind ? (qq ? req.optString("outOpenId") : req.optString("auth")) : "");
            account.put("isbindwxqq", bind ? account.getInt("isbindwxqq") | bit : account.getInt("isbindwxqq") & ~bit);
            return reply(200, bind ? "绑定成功" : "解绑成功", null);
        }
        if (name.startsWith("loginQRcode")) {
            JSONObject qr = qrCodes.get(req.optString("qrcode"));
            if (qr == null)
                return reply(20, "二维码已失效", null);
            int state = name.endsWith("Scan") ? 24 : name.endsWith("Refuse") ? 23 : 200;
            qr.put("state", state).put("uid", uid);
            return reply(state == 200 ? 21 : 200, "操作成功", null);
        }
        if (name.equals("uploadGameRole")) {
            if (!roles.containsKey(uid))
                roles.put(uid, new ArrayList<JSONObject>());
            roles.get(uid).add(req);
            return reply(200, "上报成功", null);
        }
        if (name.equals("bubble")) // the coupon tip a test or the example put on the account ("bubble"), else none
            return ok(new JSONObject().put("content", account.optString("bubble")).put("type", account.optInt("bubbleType")));
        if (name.equals("checkRisk"))
            return ok(new JSONObject().put("riskTypes", new JSONArray()));
        if (name.equals("requestFaceAuth"))
            return ok(new JSONObject().put("certifyId", hex(8)));
        if (name.equals("getFaceAuthResult"))
            return ok(new JSONObject().put("authPass", false)); // no face is ever checked here
        if (name.equals("selectGameNetGateway"))
            return gateway == null ? reply(400, "长连接未开启", null) : ok(gateway.open(uid));
        if (name.equals("ldbitInfo"))
            return ok(new JSONObject().put("ldbitnum", "0").put("ldscore", "0").put("order_status", "0")
                    .put("vipdiscount", 100).put("ldbitcharge", "0"));
        if (name.equals("myPackage"))
            return ok(new JSONObject().put("receivedlist", new JSONArray()).put("unreceivedlist", new JSONArray()));
        if (name.equals("receivePackage"))
            return reply(400, "礼包不存在", null);
        if (name.equals("myMsg") || name.equals("notifyMsg"))
            return ok(new JSONArray());
        if (name.equals("getVipInfo") || name.equals("ldbill") || name.equals("getBirthday")
                || name.equals("myCoupon") || name.equals("notifyCoupon"))
            return ok(new JSONObject());
        return reply(404, "unknown endpoint " + name, null);
    }

    private JSONObject login(JSONObject req) throws Exception {
        String mode = req.optString("loginmode"), auth = req.optString("auth"), phone = req.optString("phone");
        JSONObject account;
        if (captchaOnLogin) { // the same captcha gets a new code after a wrong answer
            String id = req.optString("captchaId");
            if (!captchas.containsKey(id))
                return captcha(hex(8), 1001, "需要人机验证");
            if (!captchas.remove(id).equalsIgnoreCase(req.optString("captchaData")))
                return captcha(id, 1001, "验证码错误");
        }
        if (mode.equals("username") || mode.equals("quick")) {
            account = byName(req.optString("username"));
            if (account == null || !account.getString("pwd").equals(auth))
                return reply(400, "账号或密码错误", null);
        } else if (mode.equals("auto")) {
            account = accounts.get(req.optString("uid"));
            if (account == null || !req.optString("uid").equals(tokens.get(auth)))
                return reply(401, "登录已失效，请重新登录", null);
        } else if (mode.equals("phone")) {
            if (!smsOk(phone, req))
                return reply(400, "验证码错误", null);
            account = byField("phone", phone);
            if (account == null)
                account = register("ld" + phone, "").put("phone", phone);
        } else if (mode.equals("qq") || mode.equals("wechat")) {
            String field = mode.equals("qq") ? "qqOpenId" : "wxOpenId";
            account = byField(field, auth);
            if (account == null)
                account = register(mode + hex(4), "").put(field, auth).put("isbindwxqq", mode.equals("qq") ? 2 : 1);
        } else if (mode.equals("qrcode")) {
            JSONObject qr = qrCodes.get(auth);
            if (qr == null || qr.getInt("state") != 200)
                return reply(qr == null ? 20 : qr.getInt("state"), qr == null ? "二维码已失效" : "等待扫码确认", null);
            qrCodes.remove(auth);
            account = accounts.get(qr.getString("uid"));
        } else {
            return reply(400, "不支持的登录方式", null);
        }
        String token = hex(16), sign = hex(16), uid = account.getString("uid");
        tokens.put(token, uid);
        tokens.put(sign, uid);
        boolean first = !account.has("loginAt");
        account.put("loginAt", System.currentTimeMillis() / 1000);
        account.getJSONObject("devices").put(req.optString("deviceid"), new JSONObject().put("model", req.optString("model")));
        JSONObject data = new JSONObject().put("token", token).put("sign", sign).put("uid", uid)
                .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("firstlogin", first ? 1 : 0)
                .put("isreg", first ? 1 : 0).put("isbindphone", account.optString("phone").isEmpty() ? 0 : 1)
                .put("msglist", new JSONArray()).put("unsetPassword", account.getString("pwd").isEmpty());
        for (String key : new String[]{"username", "realname", "cardID", "phone", "nickname", "portraiturl", "isadult", "isbindwxqq", "createTime"})
            data.put(key, account.get(key));
        return account.optBoolean("phoneCheck") ? reply(12, "需要验证手机短信", data) : reply(200, "登录成功", data);
    }

    /** A new code for the captcha: a 4-digit picture (ManMachineVerifyBean.DataBean, captchaType 1). */
    private JSONObject captcha(String id, int answer, String message) throws Exception {
        String code = String.valueOf(1000 + random.nextInt(9000));
        captchas.put(id, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.drawString(code, 30, 25);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return reply(answer, message, new JSONObject().put("captchaId", id).put("captchaType", 1).put("width", 100).put("height", 40)
                .put("captchaData", "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()))
                .put("captchaTips", "请输入图中的数字"));
    }

    private Object userData(JSONObject req) throws Exception {
        JSONObject account = accounts.get(req.optString("useruid"));
        if (account == null || !account.getString("uid").equals(tokens.get(req.optString("token"))))
            return new JSONObject().put("code", 1).put("info", "登录已失效");
        JSONArray reserved = account.getJSONArray("reserved");
        if (req.optString("action").equals("app_reser_game"))
            reserved.put(req.optString("gameid"));
        return new JSONObject().put("code", 0).put("info", "").put("list", reserved);
    }

    private JSONObject initResult() throws Exception {
        return new JSONObject().put("ldStoreGameId", Integer.parseInt(gameId)).put("isOnlineNet", gateway == null ? 0 : 1)
                .put("ispaylimit", 0).put("isRealAuth", 0).put("isCoupon", 0).put("appCode", 0).put("isUpdate", 0)
                .put("h5UserCenterUrl", url + "h5/usercenter").put("h5MsgUrl", url + "h5/msg").put("feedbackUrl", url + "h5/feedback")
                .put("appDownloadUrl", url + "h5/download").put("bindPhoneReg", 0).put("wxLogin", 0).put("qqLogin", 0)
                .put("isQrCode", 1).put("accountReg", 1);
    }

    private JSONObject register(String userName, String pwd) throws Exception {
        String uid = String.valueOf(100000 + accounts.size() + 1);
        JSONObject account = new JSONObject().put("uid", uid).put("username", userName).put("pwd", pwd).put("phone", "")
                .put("nickname", userName).put("portraiturl", "").put("realname", "").put("cardID", "").put("isadult", 0)
                .put("isbindwxqq", 0).put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("devices", new JSONObject()).put("reserved", new JSONArray());
        accounts.put(uid, account);
        return account;
    }

    private JSONObject byName(String userName) {
        return byField("username", userName);
    }

    private JSONObject byField(String field, String value) {
        for (JSONObject account : accounts.values())
            if (!value.isEmpty() && value.equals(account.optString(field)))
                return account;
        return null;
    }

    /** The code given is the one last sent to the phone; a code serves once. */
    private boolean smsOk(String phone, JSONObject req) {
        String code = req.optString("auth");
        return !code.isEmpty() && code.equals(smsCodes.get(phone)) && smsCodes.remove(phone) != null;
    }

    private static JSONObject ok(Object data) throws Exception {
        return reply(200, "ok", data);
    }

    private static JSONObject reply(int code, String message, Object data) {
        try {
            return new JSONObject().put("code", code).put("message", message).put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private String hmac(String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appSecret.getBytes("UTF-8"), "HmacSHA256"));
        return GatewayServer.hexOf(mac.doFinal(text.getBytes("UTF-8")));
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return GatewayServer.hexOf(b);
    }

    private static byte[] readAll(HttpExchange exchange) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = exchange.getRequestBody().read(buffer)) != -1)
            out.write(buffer, 0, len);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        GatewayServer gateway = args.length > 3 ? new GatewayServer(Integer.parseInt(args[3])) : null;
        LdAccountServer server = new LdAccountServer(Integer.parseInt(args[0]), args[1], args[2], gateway);
        System.out.println("LD account server on " + server.url + ", account demo/demo123 uid " + server.addAccount("demo", "demo123"));
    }
}
