/*
 * Drives the SDK's payment path under Robolectric, from showChargeView through the cashier's
 * JavaScript bridge to the game's PayCallback. The account server and analytics collector are
 * shared by the class, while each test gets a new LdPayServer, so order ids count from LD1 again.
 * A test logs in on the real LoginActivity, calls showChargeView, and builds the ChargeActivity
 * the SDK started. It then plays the cashier page by calling the PayWebViewJs bridge directly,
 * because Robolectric's WebView runs no script. Outcomes land in `results` through one
 * PayCallback, while await and the polling loops advance the main looper in 20 ms steps as
 * background requests run in real time.
 */
package com.ld.sdk.charge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.example.wanyu.R;
import com.ld.analytics.sdk.AnalyticsInitInfo;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.analytics.sdk.LdApiManager;
import com.ld.analytics.sdk.SensorsDataAPI;
import com.ld.sdk.ChargeActivity;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.NewUserCenter;
import com.ld.sdk.UserAccountMgr;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.ui.PayWebViewJs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import server.LdAccountServer;
import server.LdPayServer;
import server.PluginAnalyticsServer;

/** LD SDK payment (issue 9): LdSdkManger.showChargeView to the cashier page's JS bridge and the game's PayCallback. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * Shared by the servers and init. One test starts a pay server with another secret to provoke
     * a signature error.
     */
    private static final String APP_SECRET = "pay-test-secret";
    private static LdAccountServer account;
    private static String uid, uid2;                // player2 还没有实名
    private static PluginAnalyticsServer collector;
    private static String collectorUrl;
    private static long lastPay;                    // doPay 有 1 秒防连点
    /**
     * New for each test, so its orders map starts empty and the first order is LD1.
     */
    private LdPayServer pay;
    private Activity game;
    private ActivityController<ChargeActivity> cashier;
    private final List<String> results = new ArrayList<String>();
    /**
     * Lines look like "success <orderId> <orderInfo>", "fail <msg>" or "cancel", and the tests
     * compare the list as a whole.
     */
    private final PayCallback callback = new PayCallback() {
        public void paySuccess(String uid, String orderId, String orderInfo) { results.add("success " + orderId + " " + orderInfo); }
        public void payFail(String msg) { results.add("fail " + msg); }
        public void payCancel() { results.add("cancel"); }
    };

    /* AccountApiClient 首次使用时绑定登录域名，服务在本类内共用 */
    @BeforeClass
    public static void startServers() throws Exception {
        // The collector listens on this port, and the same URL serves the analytics host and the
        // plugin-update path.
        int port = freePort();
        collector = new PluginAnalyticsServer(port);
        collectorUrl = "http://127.0.0.1:" + port;
        account = new LdAccountServer(freePort(), "1001", APP_SECRET, null);
        uid = account.addAccount("player1", "secret1");
        uid2 = account.addAccount("player2", "secret2");
    }

    @AfterClass
    public static void stopServers() {
        account.stop();
        collector.stop();
    }

    @Before
    public void setUp() throws Exception {
        // A fresh pay server per test, so no order from one test can answer another.
        pay = new LdPayServer(freePort(), APP_SECRET);
        TestHostInfo host = new TestHostInfo();
        host.loginHost = account.url;
        host.activityHost = account.url;
        host.chargeHost = pay.host();
        LdSdkManger.getInstance().setTestHost(host);
        ApiConfig.getInstance().setPayHost(pay.host());     // 已初始化过时 init 不再读 TestHostInfo
        ApiConfig.getInstance().setPluginUpdateUrl(collectorUrl + "/common/app-version-update");
        // Sends analytics reports to the collector, where the purchase test looks for them.
        LdApiManager.getInstance().setHost(collectorUrl);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LdSdkManger.getInstance().init(game, APP_SECRET, new InitCallBack() {
            public void onSuccess() { results.add("init"); }
            public void onFail(String msg) { results.add("init fail " + msg); }
        });
        // await returns silently on timeout, so the next line is what fails if init never
        // answered.
        await("init");
        assertEquals("[init]", results.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));     // 初始化后载入用户中心网页
        results.clear();
    }

    @After
    public void tearDown() {
        // The cashier goes first, then the pay server stops so the next test can start its own.
        if (cashier != null)
            cashier.destroy();
        pay.stop();
    }

    /**
     * Advances only looper time, by 20 ms; it does not wait for background threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /* 等后台请求与延时任务的结果回到主线程 */
    private void await(String prefix) throws InterruptedException {
        // Up to 300 steps, about 6 s, sleeping so background requests can answer. It returns
        // silently on timeout.
        for (int i = 0; i < 300 && !answered(prefix); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Matches by prefix, so "login " + uid finds the line whatever follows it.
     */
    private boolean answered(String prefix) {
        for (String line : results)
            if (line.startsWith(prefix))
                return true;
        return false;
    }

    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    /* 在真的登录页上用账号密码登录 */
    private void login(String name, String password, String uid) throws Exception {
        // Does nothing if this uid is already logged in, and logs out first if another user is.
        if (LdSdkManger.getInstance().isLogin() && LdSdkManger.getInstance().getUserInfo().uid.equals(uid))
            return;
        if (LdSdkManger.getInstance().isLogin())
            AccountApiImpl.getInstance().logoutPage(2);
        LdSdkManger.getInstance().showLoginView(game, new LoginCallBack() {
            public void loginSuccess(String uid, String timestamp, String sign) { results.add("login " + uid); }
            public void loginFail(String msg) { results.add("login fail " + msg); }
            public void loginLogout() { }
            public void exitGame() { }
            public void accountCancellation() { }
        });
        idle();
        // nextStarted skips any other activities started on the way, such as earlier cashier
        // pages.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup().get();
        ((EditText) page.findViewById(R.id.login_account_username)).setText(name);
        ((EditText) page.findViewById(R.id.login_account_password)).setText(password);
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.login_account_login).performClick();
        await("login " + uid);
        // Removed so that `results` holds only payment lines for the assertions.
        results.remove("login " + uid);
    }

    /**
     * amount is a string in the form the SDK checks: "600" passes, while "6.00" and a server id
     * like "S1" are refused. The purchase report later shows money 6 for "600".
     */
    private static LdPayInfo payInfo(String amount, String serverId) {
        LdPayInfo info = new LdPayInfo();
        info.orderId = "cp-1";
        info.amount = amount;
        info.productId = "gems60";
        info.productName = "60 gems";
        info.productDesc = "a pile of gems";
        info.roleId = "r1";
        info.roleName = "Hero";
        info.serverId = serverId;
        info.serverName = "S1";
        return info;
    }

    private void showCharge(LdPayInfo info) throws InterruptedException {
        // Each pay request first waits out the SDK's one-second guard between clicks.
        waitOutClickGap();
        LdSdkManger.getInstance().showChargeView(game, info, callback);
        idle();
    }

    /* doPay 有 1 秒防连点 */
    private static void waitOutClickGap() throws InterruptedException {
        // Sleeps until 1100 ms after the last pay. For example, a call 400 ms after it sleeps 700
        // ms, and Math.max keeps the sleep non-negative when that time has already passed.
        Thread.sleep(Math.max(0, lastPay + 1100 - System.currentTimeMillis()));
        lastPay = System.currentTimeMillis();
    }

    /* 关掉提示框，返回它显示的文字 */
    private static String closeNotice() {
        // Reads the latest dialog's text before confirming. Confirming makes payFail report that
        // same text.
        Dialog notice = ShadowDialog.getLatestDialog();
        String text = ((TextView) notice.findViewById(R.id.dialog_desc_tv)).getText().toString();
        notice.findViewById(R.id.dialog_confirm_button).performClick();
        return text;
    }

    /* 支付页：打开 PayApiImpl 启动的 ChargeActivity，等订单结果；返回收银台网页（或 null：已结束） */
    private ShadowWebView openCashier() throws InterruptedException {
        // Only one cashier lives at a time, so the previous one is destroyed first.
        if (cashier != null)
            cashier.destroy();
        cashier = Robolectric.buildActivity(ChargeActivity.class, nextStarted(ChargeActivity.class)).setup();
        // The WebView is the first child of the content view's first child, the layout that
        // ChargeActivity sets.
        ViewGroup layout = (ViewGroup) ((ViewGroup) cashier.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView page = shadowOf((WebView) layout.getChildAt(0));
        // Waits for the cashier URL to load, or for the activity to finish when the order is
        // refused.
        for (int i = 0; i < 300 && page.getLastLoadedUrl() == null && !cashier.get().isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        // null tells the caller that no cashier page was shown.
        return cashier.get().isFinishing() ? null : page;
    }

    /* 等 SDK 启动某个页面，跳过其它启动 */
    private static Intent nextStarted(Class<?> activity) throws InterruptedException {
        // Discards intents for other activities. Throws after about 300 polls with no match.
        for (int i = 0; i < 300; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
                idle();
            } else if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError(activity.getName() + " not started");
    }

    /* SDK 的弹框开在它启动的透明 LoginActivity 上：打开它，等弹框出来 */
    private static Dialog dialogOnLoginActivity(int viewId) throws InterruptedException {
        // Builds the transparent LoginActivity so its dialog can attach, then waits for the
        // dialog.
        Robolectric.buildActivity(LoginActivity.class, nextStarted(LoginActivity.class)).setup();
        for (int i = 0; i < 300; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a showing dialog that contains viewId counts, so a stale notice is skipped.
            if (dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null)
                return dialog;
            Thread.sleep(20);
            idle();
        }
        throw new AssertionError("no dialog");
    }

    private static void install(String packageName) {
        // Registers a package with the package manager so the SDK's installed-app checks find it.
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    private static PayWebViewJs bridge(ShadowWebView page) {
        // The page's JavaScript interface is registered under the name AndroidSdk.
        return (PayWebViewJs) page.getJavascriptInterface("AndroidSdk");
    }

    /* 收银台网页的"我已支付"（Robolectric 的 WebView 不跑 JS，由测试代网页）：向支付服务查订单，再经 AndroidSdk 回报 */
    private void pageChecksOrder(ShadowWebView page) throws Exception {
        // Reads appOrderId from the bridge's pay info, asks the pay server whether it is paid, and
        // reports the result through the bridge as the page would.
        String orderId = new JSONObject(bridge(page).getPayInfo()).getString("appOrderId");
        JSONObject order = new JSONObject(get(pay.host() + "pay/status?orderId=" + orderId)).getJSONObject("data");
        if (order.getBoolean("paid"))
            bridge(page).paySuccess(order.toString());
        else
            bridge(page).payFail("订单未支付");
    }

    private static String get(String url) throws Exception {
        // The \A delimiter makes the whole response body a single token.
        Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String body = in.next();
        in.close();
        return body;
    }

    @Test
    public void theChecksBeforePayingShowANoticeAndClosingItFails() throws Exception {
        // Makes sure no one is logged in, whatever an earlier test left.
        if (LdSdkManger.getInstance().isLogin())
            AccountApiImpl.getInstance().logoutPage(2);
        // Each refused charge shows a notice, and closeNotice closes it.
        showCharge(payInfo("600", "1"));
        assertEquals("请先登录", closeNotice());
        // Each later check needs a logged-in user, since the first check is about login.
        login("player1", "secret1", uid);
        LdPayInfo noOrder = payInfo("600", "1");
        noOrder.orderId = "";
        showCharge(noOrder);
        assertEquals("支付参数错误！", closeNotice());
        showCharge(payInfo("6.00", "1"));
        assertEquals("支付金额错误", closeNotice());
        showCharge(payInfo("600", "S1"));
        assertEquals("服务器ID错误", closeNotice());
        assertEquals("[fail 请先登录, fail 支付参数错误！, fail 支付金额错误, fail 服务器ID错误]", results.toString());
        // None of these checks reached the pay server.
        assertTrue(pay.orders.isEmpty());
    }

    @Test
    public void theOrderStaysUnpaidUntilTheServerMarksItPaid() throws Exception {
        Field sender = SensorsDataAPI.class.getDeclaredField("sInstance");   // Robolectric 在每个测试后停掉统计的上报线程：
        sender.setAccessible(true);                                          // 像新启动一样重新开始统计
        sender.set(null, null);
        // Analytics is initialised again after the reset above.
        LdAnalyticsSdkMgr.getInstance().initSdk(game.getApplication(), new AnalyticsInitInfo());
        login("player1", "secret1", uid);
        showCharge(payInfo("600", "1"));
        ShadowWebView page = openCashier();
        // The SDK's order reached the server carrying the game's order id and the player's uid.
        JSONObject order = pay.orders.get("LD1");
        assertEquals("cp-1", order.getString("cpOrderId"));
        assertEquals(uid, order.getString("uid"));
        assertEquals(pay.host() + "pay/cashier?orderId=LD1", page.getLastLoadedUrl());
        // The order is not yet paid, so the page reports a failure.
        pageChecksOrder(page);
        assertEquals("[fail 订单未支付]", results.toString());

        results.clear();
        showCharge(payInfo("600", "1"));
        page = openCashier();
        // The way saved here is what the purchase report later names.
        bridge(page).savePayWay(1);
        // The server marks LD2 paid, so the next status check succeeds.
        pay.markPaid("LD2");
        pageChecksOrder(page);
        assertTrue(results.toString(), results.get(0).startsWith("success LD2 {"));
        // A successful payment also asks the user centre page to refresh its wallet.
        assertTrue(shadowOf(UserAccountMgr.getInstance().getUserCenterWebView()).getLastEvaluatedJavascript()
                .startsWith("javascript:WEBSDK.refreshLdWallet({"));
        JSONObject purchase = null;                     // 付费上报到统计服务
        // The list is copied on each pass because the collector's thread may append batches
        // meanwhile.
        for (int i = 0; i < 300 && purchase == null; i++) {
            Thread.sleep(20);
            // Looper time is advanced in 100 ms steps because reports go out on a timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // 统计按时钟定时上报
            for (JSONArray batch : new ArrayList<JSONArray>(collector.batches))
                for (int j = 0; j < batch.length(); j++)
                    if (batch.getJSONObject(j).getString("event").equals("ld_report_purchase"))
                        purchase = batch.getJSONObject(j).getJSONObject("properties");
        }
        // The report carries the pay way, product name, order id, and money 6 from amount "600".
        assertEquals("weixinpay 60 gems LD2 6", purchase.getString("pay_way") + " " + purchase.getString("product_name")
                + " " + purchase.getString("order_id") + " " + purchase.getInt("money"));
    }

    @Test
    public void weChatH5OrAlipayLeaveTheOrderUnpaid() throws Exception {
        login("player1", "secret1", uid);
        showCharge(payInfo("600", "1"));
        ShadowWebView page = openCashier();
        String wxUrl = pay.host() + "pay/wx?orderId=LD1";
        bridge(page).savePayWay(1);
        // Without WeChat installed, the bridge only shows a toast.
        bridge(page).wxPay(wxUrl, page.getLastLoadedUrl());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        install("com.tencent.mm");
        bridge(page).wxPay(wxUrl, page.getLastLoadedUrl());
        // 微信 H5 支付地址转到 weixin://，支付页把它交给微信，回来后请网页查单
        HttpURLConnection wx = (HttpURLConnection) new URL(wxUrl).openConnection();
        wx.setInstanceFollowRedirects(false);
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(null, wx.getHeaderField("Location")));
        ShadowActivity.IntentForResult toWeChat = shadowOf(cashier.get()).getNextStartedActivityForResult();
        assertEquals("weixin://wap/pay?prepayid=LD1", toWeChat.intent.getDataString());
        // Coming back from WeChat, even cancelled, asks the page to open its check-status modal.
        shadowOf(cashier.get()).receiveResult(toWeChat.intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:WEBSDK.showWxCheckStatusModal()", page.getLastEvaluatedJavascript());
        pageChecksOrder(page);
        assertEquals("[fail 订单未支付]", results.toString());

        results.clear();
        showCharge(payInfo("600", "1"));
        // Without the Alipay app this reports a failure.
        bridge(openCashier()).aliPay(pay.host() + "pay/ali?orderId=LD2");
        install("com.eg.android.AlipayGphone");
        showCharge(payInfo("600", "1"));
        page = openCashier();
        bridge(page).savePayWay(2);
        bridge(page).aliPay(pay.host() + "pay/ali?orderId=LD3");
        assertTrue(shadowOf(cashier.get()).getNextStartedActivity().getDataString().startsWith("alipays://platformapi/startapp?appId=20000067&url=http"));
        bridge(page).payCancel();
        assertEquals("[fail 未安装支付宝, cancel]", results.toString());
        // Cancelling leaves the order unpaid on the server.
        assertFalse(pay.orders.get("LD3").getBoolean("paid"));
    }

    @Test
    public void theCashierSendsThePersonToTheUserCentreOrToTheRealNameCheck() throws Exception {
        login("player1", "secret1", uid);
        showCharge(payInfo("600", "1"));
        // Leaving for the user centre counts as cancelling the payment and opens NewUserCenter.
        bridge(openCashier()).jumpUserCenter("wallet");
        idle();
        assertEquals("[cancel]", results.toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewUserCenter);

        results.clear();
        login("player2", "secret2", uid2);
        // The pay server now checks real names against the account server, so player2's order is
        // held back.
        pay.realNames = account;
        showCharge(payInfo("600", "1"));
        assertNull(openCashier());                      // state -4：先实名
        // Being sent to the real-name check is neither a failure nor a cancel.
        assertTrue(results.isEmpty());
        Dialog idCard = dialogOnLoginActivity(R.id.ld_login_account_verify_submit);
        ((EditText) idCard.findViewById(R.id.ld_login_account_verify_name)).setText("张三");
        ((EditText) idCard.findViewById(R.id.ld_login_account_verify_id_card)).setText("11010119900307123X");
        // Submitting the dialog retries the payment, so the click guard must have passed.
        waitOutClickGap();
        idCard.findViewById(R.id.ld_login_account_verify_submit).performClick();
        // The retried order is created for player2 and the cashier opens.
        assertEquals(uid2, openCashier() == null ? null : pay.orders.get("LD2").getString("uid"));
    }

    @Test
    public void anOrderRefusedByTheServerOrWithNoNetworkFailsAndClosingTheCashierCancels() throws Exception {
        login("player1", "secret1", uid);
        pay.stop();
        // The pay server now uses another secret, so it refuses the signature and no cashier
        // opens.
        pay = new LdPayServer(freePort(), "another-secret");    // 签名对不上
        ApiConfig.getInstance().setPayHost(pay.host());
        showCharge(payInfo("600", "1"));
        assertNull(openCashier());
        // With the server stopped, the request fails with the network message.
        pay.stop();                                             // 没有网络
        showCharge(payInfo("600", "1"));
        assertNull(openCashier());
        assertEquals("[fail 签名错误, fail 网络连接失败，请检查网络设置]", results.toString());

        results.clear();
        // A pay server with the right secret again, for the back-button case.
        pay = new LdPayServer(freePort(), APP_SECRET);
        ApiConfig.getInstance().setPayHost(pay.host());
        showCharge(payInfo("600", "1"));
        ShadowWebView page = openCashier();
        // Back is forwarded to the page's script instead of closing the cashier.
        cashier.get().onBackPressed();
        assertEquals("javascript:WEBSDK.onBackPressed()", page.getLastEvaluatedJavascript());
        bridge(page).payCancel();                               // 网页的 onBackPressed 即取消
        assertEquals("[cancel]", results.toString());
    }

    @Test
    public void whenInitAsksForTheRealNameBeforePayingTheIdDialogComesFirst() throws Exception {
        // A new account with no real name, so the init flag applies to it.
        String uid3 = account.addAccount("player3", "secret3");          // 未实名
        login("player3", "secret3", uid3);
        // finally resets the flag so later tests pay without the real-name step.
        AccountApiImpl.getInstance().getInitResult().ispaylimit = 1;    // 如 initSdk 对这样的游戏所答
        try {
            showCharge(payInfo("600", "1"));
            Dialog idCard = dialogOnLoginActivity(R.id.ld_login_account_verify_submit);
            // The ID dialog comes before any order is made and before any callback.
            assertTrue(pay.orders.isEmpty() && results.isEmpty());
            ((EditText) idCard.findViewById(R.id.ld_login_account_verify_name)).setText("王五");
            ((EditText) idCard.findViewById(R.id.ld_login_account_verify_id_card)).setText("110101199203071234");
            waitOutClickGap();
            idCard.findViewById(R.id.ld_login_account_verify_submit).performClick();
            assertNotNull(openCashier());
            // After the dialog, the first order belongs to player3, and the server stored the
            // submitted name.
            assertEquals(uid3 + " 王五", pay.orders.get("LD1").getString("uid") + " " + account.accounts.get(uid3).getString("realname"));
        } finally {
            AccountApiImpl.getInstance().getInitResult().ispaylimit = 0;
        }
    }
}
