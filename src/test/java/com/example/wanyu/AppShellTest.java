/*
 * Runs MainActivity under Robolectric and plays the H5 page's side by calling the WebView's
 * "android" JavaScript interface directly. The QuickSDK singletons User, Payment and Sdk and a
 * local FxServer answer in place of the real services. Results come back either as a javascript:
 * URL loaded into the page or as entries that a recording GCallback adds to events, and await
 * polls for both while draining the main looper. Every test that stops the fx server starts a new
 * one before it ends, because tearDown stops whatever fx holds.
 */
package com.example.wanyu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norriria.h5packet.Common.PromotionConfig;
import com.norriria.h5packet.Model.PromotionInfo;
import com.norriria.h5packet.base.BaseManager;
import com.norriria.proxy.ProxyError;
import com.norriria.proxy.ProxyLoginInfo;
import com.norriria.proxy.SDKCallback;
import com.norriria.usrcck.NorriRiaManager;
import com.norriria.usrcck.units.GCallback;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.FxServer;

/** The app shell's jobs, from the H5 page's JS bridge to QuickSDK and the fx server stand-ins and back. */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
    /**
     * These are the two permissions initSDK asks for; the first test checks that the request holds
     * exactly two.
     */
    private static final String PERMS[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String ROLE = "{\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"r1\",\"rolename\":\"Hero\"}";
    /**
     * An order body in the form native_create_order takes: the role under gamerole, and the order
     * under orderinfo with the game's own order id and an amount of 6.0.
     */
    private static final String ORDER = "{\"gamerole\":" + ROLE + ",\"orderinfo\":{\"cp_order_id\":\"cp-1\",\"order_amount\":6.0,\"goods_name\":\"gems\"}}";
    private FxServer fx;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private ShadowWebView page;
    private BaseManager bridge;
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 8088 is also the base that the notice test expects the shell to use. A server built
        // for another game id answers logins with status 0 instead.
        fx = new FxServer(8088, "1");
        // The QuickSDK User will sign in as player1; the login-failure test sets an empty name to
        // make the channel refuse.
        User.getInstance().setSignInUser("player1");
        Payment.getInstance().setAnswerPaid(false);
        Payment.getInstance().lastOrder = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        page = shadowOf((WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        // The object the shell registered under the name "android", cast to BaseManager so the
        // tests call its methods as the page would.
        bridge = (BaseManager) page.getJavascriptInterface("android");
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /* 等待后台请求的结果回到主线程 */
    private void await(String event) throws InterruptedException {
        // Polls up to 250 rounds of 20 ms, about five seconds. It stops early once the recorder
        // holds the event or the page's last URL starts with it; String.valueOf turns a null URL
        // into "null", so the check cannot throw. On time-out it returns quietly and the next
        // assertion reports the failure.
        for (int i = 0; i < 250 && !events.contains(event) && !String.valueOf(page.getLastLoadedUrl()).startsWith(event); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private void loginWithPage() throws InterruptedException {
        shadowOf(main.getApplication()).grantPermissions(PERMS);
        bridge.initSDK();
        await("javascript:loginCallback");
    }

    /* 记录回到游戏壳的事件 */
    private void initWithRecorder() throws InterruptedException {
        shadowOf(main.getApplication()).grantPermissions(PERMS);
        NorriRiaManager.getInstance().init(main, new GCallback() {
            // The recorder requests the login itself on init success, as the page would after its
            // init.
            public void sdk_init_success() { events.add("init"); NorriRiaManager.getInstance().SdkShowLogin(); }
            public void sdk_init_fail() { events.add("init_fail"); }
            public void sdk_login_success(String loginInfo) { events.add("login " + loginInfo); }
            public void sdk_login_fail(int errCode, String errMsg) { events.add("login_fail"); }
            public void sdk_logout() { events.add("logout"); }
            public void relogin() { events.add("relogin"); }
            public void close_sdk_rechargewindow() { }
            public void sdk_recharge_success(String info) { events.add("paid " + info); }
            public void sdk_recharge_fail(int errCode, String errMsg) { events.add("unpaid " + errMsg); }
            public void hide_sdk_loginwindow() { }
            public void js_create_order_success_callback(String FXOrderNum) { }
            public void show_sdk_webview() { }
            public void show_sdk_webview_width(int index) { }
            public void show_float_view(String state) { }
            public void exit_app() { events.add("exit"); }
        });
    }

    @Test
    public void initAsksPermissionsThenLogsInThroughTheFxServer() throws Exception {
        // Nothing is granted here, so initSDK asks for permissions and holds the login until the
        // answer comes.
        bridge.initSDK();
        idle();
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertTrue(main.getSharedPreferences("norriria", Context.MODE_PRIVATE).getBoolean("isProtocol", false));
        // Fails if a javascript: callback has already reached the page, since nothing should
        // before the permission answer.
        assertNull(page.getLastLoadedUrl().startsWith("javascript") ? "" : null);

        // Even with both permissions denied, the shell goes on to log in.
        main.onRequestPermissionsResult(123, PERMS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        await("javascript:loginCallback");
        // The fid arrives as JSON escaped into a quoted JavaScript string argument, which is why
        // the expected URL is escaped twice.
        assertEquals("javascript:loginCallback(\"{\\\"fid\\\":\\\"" + fx.fids.get("player1") + "\\\"}\")", page.getLastLoadedUrl());
    }

    @Test
    public void afterAnInitFailureThePageCanInitAgain() throws Exception {
        loginWithPage();
        Sdk.getInstance().init(main, "", "");        // the channel refuses the init
        User.getInstance().logout(main);
        // The assertion below shows that this second init reached a channel login.
        bridge.initSDK();
        idle();
        assertTrue(User.getInstance().current != null);
    }

    @Test
    public void loginFailsWhenTheChannelRefusesTheServerRefusesOrNoNetwork() throws Exception {
        // An empty sign-in name makes the QuickSDK User refuse, so no request reaches the fx
        // server and it records no fid.
        User.getInstance().setSignInUser("");
        initWithRecorder();
        await("login_fail");
        assertTrue(events.contains("login_fail"));
        assertTrue(fx.fids.isEmpty());

        fx.stop();
        fx = new FxServer(8088, "another-game");      // status 0: unknown game
        User.getInstance().setSignInUser("player1");
        events.clear();
        NorriRiaManager.getInstance().SdkShowLogin();
        await("login_fail");
        assertEquals("[login_fail]", events.toString());

        fx.stop();                                     // no network
        events.clear();
        NorriRiaManager.getInstance().SdkShowLogin();
        await("login_fail");
        assertEquals("[login_fail]", events.toString());
        fx = new FxServer(8088, "1");
    }

    @Test
    public void switchAccountAndLogoutReloadThePage() throws Exception {
        loginWithPage();
        bridge.SdkChangeAccount();
        idle();
        // Switching account reloads the page once and leaves no channel user.
        assertEquals(1, page.getReloadInvocations());
        assertNull(User.getInstance().current);

        User.getInstance().login(main);
        bridge.SdkLogout();
        idle();
        assertEquals(2, page.getReloadInvocations());
    }

    @Test
    public void aChangeAccountWithNoAnswerFromTheFxServerAsksToLogInAgain() throws Exception {
        initWithRecorder();
        // F1000 is the fid a fresh fx server gives its first user.
        await("login {\"fid\":\"F1000\"}");
        fx.stop();                                     // no network: the channel's account change still gets an answer
        // The manager's private mProxy is reached by reflection and cast to SDKCallback, so the
        // test can fire onChangeAccount itself.
        Field proxy = NorriRiaManager.class.getDeclaredField("mProxy");
        proxy.setAccessible(true);
        ProxyLoginInfo info = new ProxyLoginInfo();
        info.setUid("player2");
        ((SDKCallback) proxy.get(NorriRiaManager.getInstance())).onChangeAccount(true, info, new ProxyError());
        // With the fx server down, the new account gets no fid, and the shell answers with
        // relogin.
        await("relogin");
        assertTrue(events.contains("relogin"));
        fx = new FxServer(8088, "1");
    }

    @Test
    public void roleGoesToQuickSdkAndTheFxServer() throws Exception {
        loginWithPage();
        // A role at level 0 with the create-role event name; QuickSDK is expected to see a role
        // creation at level 1.
        bridge.native_uprole("{\"gamerole\":{\"serverid\":\"1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":\"0\",\"eventname\":\"创角\"}}");
        for (int i = 0; i < 250 && fx.roles.isEmpty(); i++)
            Thread.sleep(20);
        assertTrue(User.getInstance().lastRoleCreate);
        assertEquals("1", User.getInstance().lastRole.values.get("gameUserLevel"));
        // The fx server keeps roles per fid; player1's first stored role must carry the name that
        // was sent.
        assertEquals("Hero", fx.roles.get(fx.fids.get("player1")).get(0).getString("rolename"));

        // Without an event name the role counts as an update. The check comes right after the call
        // with no waiting, so QuickSDK must be told within native_uprole.
        bridge.native_uprole("{\"gamerole\":" + ROLE + "}");
        assertFalse(User.getInstance().lastRoleCreate);
    }

    @Test
    public void orderIsCreatedOnTheFxServerThenPaidOrNotThroughQuickSdk() throws Exception {
        initWithRecorder();
        await("login {\"fid\":\"F1000\"}");
        // The fx server numbers its orders FX1, FX2 and so on, and the shell hands that number,
        // not cp-1, to QuickSDK as the order id.
        bridge.native_create_order(ORDER);
        // The Payment singleton answers unpaid with the message "pay failed", and that message
        // reaches the recorder.
        await("unpaid pay failed");
        assertEquals("[init, login {\"fid\":\"F1000\"}, unpaid pay failed]", events.toString());
        assertEquals("FX1", Payment.getInstance().lastOrder.getCpOrderID());
        assertEquals("cp-1", fx.orders.get("FX1").getJSONObject("orderinfo").getString("cp_order_id"));

        Payment.getInstance().setAnswerPaid(true);
        bridge.native_create_order(ORDER);
        await("paid FX2");
        assertTrue(events.contains("paid FX2"));
    }

    @Test
    public void badOrdersReachNoChannelPayment() throws Exception {
        initWithRecorder();
        await("login {\"fid\":\"F1000\"}");
        // Malformed JSON is dropped before any request is made: the fx server holds no order right
        // after the call.
        bridge.native_create_order("{not json");
        assertTrue(fx.orders.isEmpty());

        fx.stop();                                     // no network: the order fails without a crash
        bridge.native_create_order(ORDER);
        // With no fx answer, the failure reaches the game with a null message, and QuickSDK is
        // never asked to pay.
        await("unpaid null");
        assertTrue(events.contains("unpaid null"));
        assertNull(Payment.getInstance().lastOrder);
        fx = new FxServer(8088, "1");
    }

    @Test
    public void exitAsksTheShellsOwnConfirmation() {
        // The shell shows its own AlertDialog instead of finishing at once; confirming it finishes
        // MainActivity.
        bridge.exit();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void noticeLoadsARelativeUrlAndGoesOnATapOutside() {
        ViewGroup content = (ViewGroup) main.findViewById(android.R.id.content);
        NorriRiaManager.getInstance().showNotice(0, "/notice.html");
        assertEquals(2, content.getChildCount());
        ViewGroup root = (ViewGroup) content.getChildAt(1);
        assertEquals("http://127.0.0.1:8088/notice.html", shadowOf((WebView) root.getChildAt(0)).getLastLoadedUrl());

        // A tap on the root, outside the page, removes the notice again.
        root.performClick();
        idle();
        assertEquals(1, content.getChildCount());
    }

    @Test
    public void noticeKeepsItsOwnHostAndHandsMailPhoneAndOtherHostsToTheSystem() {
        NorriRiaManager.getInstance().showNotice(0, "/notice.html");
        WebView view = (WebView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
        WebViewClient client = shadowOf(view).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(view, "http://127.0.0.1:8088/notice2.html"));
        assertEquals("http://127.0.0.1:8088/notice2.html", shadowOf(view).getLastLoadedUrl());
        // Links to mail, to a phone number and to a foreign host are consumed too. Each one starts
        // an outside activity that carries the URL, and the notice view keeps its last page.
        for (String url : new String[] {"mailto:help@example.com", "tel:10086", "http://example.com/ad.html"}) {
            assertTrue(client.shouldOverrideUrlLoading(view, url));
            assertEquals(url, shadowOf(main).getNextStartedActivity().getDataString());
        }
        assertEquals("http://127.0.0.1:8088/notice2.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void promotionComesFromTheApksBstEntry() throws Exception {
        // With no marker entry in the APK, the promotion id is "0".
        assertEquals("0", PromotionConfig.get_promotion_info(main).promotion_id);

        File apk = File.createTempFile("app", ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        // An empty entry whose name carries the values; the test expects its third and fourth
        // underscore-separated parts back as promotion id and alliance.
        zip.putNextEntry(new ZipEntry("META-INF/bst_x_12_7"));
        zip.close();
        // Points the app's source path at the temporary zip, so the APK that gets read is this
        // one.
        main.getApplicationInfo().sourceDir = apk.getPath();
        PromotionInfo info = PromotionConfig.get_promotion_info(main);
        assertEquals("12", info.promotion_id);
        assertEquals("7", info.alliance);
    }

    @Test
    public void lifecycleReachesQuickSdk() {
        // The Sdk singleton keeps only its last event, so each lifecycle step is checked right
        // after it runs.
        controller.pause();
        assertEquals("onPause MainActivity", Sdk.getInstance().lastEvent);
        controller.newIntent(new Intent());
        assertEquals("onNewIntent", Sdk.getInstance().lastEvent);
        controller.stop().destroy();
        assertEquals("onDestroy MainActivity", Sdk.getInstance().lastEvent);
    }
}
