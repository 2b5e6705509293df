/*
 * Drives the SDK's in-game features end to end under Robolectric: the ball, the exit dialog,
 * gateway pushes and kicks, the user centre, the message page, real-name checks, consent,
 * play-time limits and release. Three servers start once per class, and every test signs in
 * through start or begin. Callback results are logged as short strings in said, which tests then
 * wait on or compare. pause and waitFor alternate a real sleep with advancing the main looper,
 * because server replies come in on other threads while UI work is queued on the main looper.
 * Started activities are not launched by Robolectric, so next() takes their intents and open()
 * builds them.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.wanyu.R;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.UserEmpowerCallback;
import com.ld.sdk.account.api.VerifyIdCardListener;
import com.ld.sdk.account.ui.dlg.EmpowerAgreementDialog;
import com.ld.sdk.account.ui.dlg.LogoutNoticeDialog;
import com.ld.sdk.account.ui.dlg.PushNoticeDialog;
import com.ld.sdk.account.ui.dlg.TipsDialog;
import com.ld.sdk.account.ui.dlg.WebViewDialog;
import com.ld.sdk.account.ui.stackview.AgreementDialog;
import com.ld.sdk.charge.ui.PayWebViewJs;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.GatewayServer;
import server.LdAccountServer;
import server.LdPayServer;
import server.PluginAnalyticsServer;

/**
 * The LD SDK's in-game services (issue 10), from the game's LdSdkManger calls, broadcasts and gateway pushes to what
 * the player sees and what the game's callbacks get, against the account, gateway and plugin-check stand-ins.
 * Each test starts as a game does (checkUserEmpower, init, the login page) and ends with logout and DoRelease, so the
 * receivers are registered anew in each test's Android environment; the SDK's singletons outlive a test, so hideFloat
 * (ball hidden for the rest of the process) runs last. Under Robolectric the H5 pages run no JS: the tests call their
 * JS objects ("AndroidSdk") as the pages would.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class InGameServicesTest {
    /**
     * The same value is given to the account server, to init, and in j_ to the pay server, so the
     * SDK and the servers use matching values.
     */
    private static final String SECRET = "in-game-secret";
    /**
     * Shared by every test and started in startServers; online and kick are used to check and
     * drive the push connection.
     */
    private static GatewayServer gateway;
    /**
     * Its accounts and tokens maps are read and edited directly by tests to set up records and
     * check server-side state.
     */
    private static LdAccountServer account;
    private static PluginAnalyticsServer plugin;
    /**
     * The uids returned by addAccount. Only adult gets identity fields at class start, which is
     * why the real-name tests use minor.
     */
    private static String adult, minor;
    /**
     * Callback log in arrival order, such as "login <uid>", "agree true" or "exit 1 <msg>". start
     * clears it once sign-in completes, so later assertions see only what happened after login.
     */
    private final List<String> said = new ArrayList<String>();
    /**
     * Every LoginActivity built through open, kept so tearDown can destroy the ones that are still
     * alive.
     */
    private final List<ActivityController<LoginActivity>> pages = new ArrayList<ActivityController<LoginActivity>>();
    /**
     * Created fresh in setUp. Its application is where broadcasts go and where the SDK's
     * started-activity intents are queued.
     */
    private Activity game;

    @BeforeClass
    public static void startServers() throws Exception {
        // The plugin URL is set before any init runs, because init reads it from ApiConfig.
        int port = freePort();
        plugin = new PluginAnalyticsServer(port);
        ApiConfig.getInstance().setPluginUpdateUrl("http://127.0.0.1:" + port + "/common/app-version-update");
        gateway = new GatewayServer(freePort());
        account = new LdAccountServer(freePort(), "1001", SECRET, gateway);
        adult = account.addAccount("adult1", "secret1");
        // Gives adult a complete identity record with isadult 1, so its sign-in needs no real-name
        // form.
        account.accounts.get(adult).put("cardID", "110101200001011234").put("realname", "张三").put("isadult", 1);
        minor = account.addAccount("minor1", "secret2");
    }

    @AfterClass
    public static void stopServers() throws Exception {
        account.stop();
        gateway.stop();
        plugin.stop();
    }

    @Before
    public void setUp() {
        // Points the login host, the activity host and the data and funnel URLs at the account
        // server, so all of the SDK's HTTP traffic reaches the local server. This runs before each
        // test because the singletons keep their settings.
        TestHostInfo host = new TestHostInfo();
        host.loginHost = account.url;
        host.activityHost = account.url;
        LdSdkManger.getInstance().setTestHost(host);
        ApiConfig.getInstance().setData_host_url(account.url);
        ApiConfig.getInstance().setLdDataHost(account.url);
        ApiConfig.getInstance().setFunnelUrl(account.url);
        UserAccountMgr.getInstance().setLoginActivity(null); // the last test's dialog host is gone
        UserAccountMgr.getInstance().userCenterWebView = null; // and its WebView with its application
        // A plain Activity stands in as the game's window. The ball is attached to its decor view,
        // and ball() looks for it there.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Cleanup runs in this order: close the user centre, log out, then DoRelease unregisters
        // the receivers. idle() then runs whatever those calls posted to the main looper, before
        // the pages are destroyed.
        UserAccountMgr.getInstance().dismissUserCenter();
        AccountApiImpl.getInstance().logoutPage(2);
        LdSdkManger.getInstance().DoRelease(game);
        idle();
        for (ActivityController<LoginActivity> page : pages)
            page.destroy(); // as the system does; all LoginActivity pages share one LoginActivityImpl until then
    }

    @Test
    public void a_floatingBallAfterLoginWithItsCouponTipHidesOnPauseAndShowsTheRedDot() throws Exception {
        // bubble is set only for this sign-in and removed right after it, so later tests never see
        // the tip.
        account.accounts.get(adult).put("bubble", "您有3张优惠券待领取");
        start("adult1", "secret1", adult);
        account.accounts.get(adult).remove("bubble");
        assertEquals(View.VISIBLE, ball().getVisibility());
        // The ball's children are read by position: 0 is the ImageView that ball() keys on, 1 is
        // the red dot, and 2 is the tip text.
        TextView tip = (TextView) ((ViewGroup) ball()).getChildAt(2);
        // The tip shows up asynchronously, so this polls up to 100 rounds of 20 ms, about 2 s,
        // before checking its text.
        for (int i = 0; i < 100 && tip.getVisibility() != View.VISIBLE; i++)
            pause();
        assertEquals("您有3张优惠券待领取", tip.getText().toString());
        // onPause takes the ball off the window and onResume puts it back. hideFlowView and
        // showFloatView do the same when the game calls them.
        LdSdkManger.getInstance().onPause(game);
        assertNull(ball());
        LdSdkManger.getInstance().onResume(game);
        assertNotNull(ball());
        LdSdkManger.getInstance().hideFlowView(game);
        assertNull(ball());
        LdSdkManger.getInstance().showFloatView(game);
        View redDot = ((ViewGroup) ball()).getChildAt(1);
        assertEquals(View.GONE, redDot.getVisibility());
        userCentre().showRedDot(); // the user-centre page has news
        // JS-interface calls post their UI changes to the main thread, so idle() must run before
        // the visibility is read.
        idle();
        assertEquals(View.VISIBLE, redDot.getVisibility());
        userCentre().hideRedDot();
        idle();
        assertEquals(View.GONE, redDot.getVisibility());
    }

    @Test
    public void b_beforeLoginNoBallNoUserCentreAndNoRealNameCheck() throws Exception {
        // Consent is stored first, so checkUserEmpower answers "agree true" without showing a
        // dialog.
        UserAccountMgr.getInstance().setUserServiceAgreement(game, true);
        LdSdkManger.getInstance().checkUserEmpower(game, "", agreement());
        waitFor("agree true");
        init();
        LdSdkManger.getInstance().showFloatView(game);
        LdSdkManger.getInstance().showUserCenter();
        LdSdkManger.getInstance().verifyIdCard(game, false, idCard());
        // Advances the looper a full second so delayed work from the three calls can run before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ball());
        assertTrue(UserAccountMgr.getInstance().isUserCenterClosed());
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        // No verify entry is logged: without a login, verifyIdCard never reaches its listener.
        assertEquals("[agree true, init ok]", said.toString());
    }

    @Test
    public void c_exitDialogContinueThenExit() throws Exception {
        start("adult1", "secret1", adult);
        LdSdkManger.getInstance().showExitView(game, exit());
        Dialog tips = dialogOnHost();
        assertTrue(tips instanceof TipsDialog);
        // The close button counts as "continue": the callback gets code 1 and the session stays
        // signed in.
        tips.findViewById(R.id.kkk_dialog_close).performClick();
        assertEquals("[exit 1 继续游戏]", said.toString());
        assertTrue(LdSdkManger.getInstance().isLogin());

        LdSdkManger.getInstance().showExitView(game, exit());
        // The exit button reports code 0 and also signs out, which removes the ball.
        dialogOnHost().findViewById(R.id.exit).performClick();
        assertEquals("[exit 1 继续游戏, exit 0 退出游戏]", said.toString());
        assertFalse(AccountApiImpl.getInstance().isLogin());
        assertNull(ball());
    }

    @Test
    public void d_pushedMessageShowsTheNotice() throws Exception {
        start("adult1", "secret1", adult);
        // A push only reaches a connected client, so the test waits for the client to appear in
        // gateway.online first.
        awaitOnline(adult);
        assertTrue(gateway.push(adult, "活动开启", "今晚八点双倍经验", account.url + "img/event.png", "https://example.org/event", 0));
        Dialog notice = dialogOnHost();
        assertTrue(notice instanceof PushNoticeDialog);
        assertEquals("活动开启", ((TextView) notice.findViewById(R.id.notice_title)).getText().toString());
        assertEquals("今晚八点双倍经验", ((TextView) notice.findViewById(R.id.notice_desc)).getText().toString());
        notice.findViewById(R.id.notice_img).performClick();
        // Tapping the image starts an ACTION_VIEW intent for the link given in the push.
        Intent link = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.org/event", link.getAction() + " " + link.getDataString());
        notice.findViewById(R.id.dialog_close).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void e_kickOfflineLogsOutAndShowsTheNotice() throws Exception {
        start("adult1", "secret1", adult);
        awaitOnline(adult);
        assertTrue(gateway.kick(adult, "您的账号已在另一台设备登录"));
        // The logout callback comes before the notice, and dialogOnHost then waits up to about 3 s
        // for the notice to appear.
        waitFor("logout");
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertNull(ball());
        Dialog notice = dialogOnHost(); // 2 s later
        assertTrue(notice instanceof LogoutNoticeDialog);
        assertEquals("您的账号已在另一台设备登录", ((TextView) notice.findViewById(R.id.dialog_desc_tv)).getText().toString());
    }

    @Test
    public void f_afterTheGatewayDropsTheClientItReconnects() throws Exception {
        start("adult1", "secret1", adult);
        GatewayServer.Client first = awaitOnline(adult);
        // The client's server-side socket is reached by reflection and closed, so the SDK sees a
        // dead connection without any message from the gateway.
        Field socket = GatewayServer.Client.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((Socket) socket.get(first)).close(); // the gateway goes away without a word
        // Waits for the gateway to notice the dropped connection and remove the uid.
        for (int i = 0; i < 100 && gateway.online.containsKey(adult); i++)
            pause();
        assertFalse(gateway.online.containsKey(adult));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61)); // the client's check runs every 30-60 s
        GatewayServer.Client second = awaitOnline(adult);
        // Compares by identity: a new Client object proves a fresh connection rather than the old
        // one.
        assertTrue(second != first);
        assertTrue(LdSdkManger.getInstance().isLogin());
    }

    @Test
    public void g_userCentreOpensFromTheGameAndTheBroadcastAndItsPageClosesCopiesAndLogsOut() throws Exception {
        start("adult1", "secret1", adult);
        LdSdkManger.getInstance().showUserCenter();
        idle();
        NewUserCenter centre = UserAccountMgr.getInstance().userCenterDialog;
        assertTrue(centre.isShowing());
        // The user-centre WebView is the first child of tv_content.
        ShadowWebView page = shadowOf((WebView) centre.tv_content.getChildAt(0));
        assertEquals(account.url + "h5/usercenter", page.getLastLoadedUrl());
        // onShow is evaluated after the page loads, and backHome is evaluated when the centre
        // closes.
        assertEquals("javascript:WEBSDK.onShow()", page.getLastEvaluatedJavascript());
        assertNull("the ball makes way", ball());
        userCentre().copyText("GIFT-2024");
        idle();
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        userCentre().closeUserCenter();
        idle();
        assertFalse(centre.isShowing());
        assertEquals("javascript:WEBSDK.backHome()", page.getLastEvaluatedJavascript());
        assertNotNull(ball());

        // The broadcast carries a page extra and opens the centre just as showUserCenter does.
        game.sendBroadcast(new Intent("ld.show.user.center").putExtra("page", "wallet"));
        idle();
        assertTrue(UserAccountMgr.getInstance().userCenterDialog.isShowing());
        // startLogin makes the SDK start a LoginActivity, which next() picks up.
        userCentre().startLogin();
        idle();
        assertNotNull("a login page opens", next());
        userCentre().logout();
        waitFor("logout");
        assertFalse(UserAccountMgr.getInstance().userCenterDialog.isShowing());
        assertFalse(LdSdkManger.getInstance().isLogin());
        // The server ends the session asynchronously, so this polls the tokens map for up to 100
        // rounds.
        for (int i = 0; i < 100 && account.tokens.containsValue(adult); i++)
            pause();
        assertFalse("the server session ended", account.tokens.containsValue(adult));

        LdSdkManger.getInstance().showUserCenter(); // signed out: neither the call nor the broadcast opens it
        game.sendBroadcast(new Intent("ld.show.user.center"));
        idle();
        assertFalse(UserAccountMgr.getInstance().userCenterDialog.isShowing());
    }

    @Test
    public void h_userCentreCancelledAccountAndChangedPasswordSignOut() throws Exception {
        start("adult1", "secret1", adult);
        LdSdkManger.getInstance().showUserCenter();
        idle();
        // cancelAccount reaches the game through the accountCancellation callback, logged as
        // "cancelled", and also signs out.
        userCentre().cancelAccount();
        waitFor("cancelled");
        assertFalse(UserAccountMgr.getInstance().userCenterDialog.isShowing());
        assertFalse(LdSdkManger.getInstance().isLogin());

        // Signs in again within the same test; start clears said, so the next waitFor sees only
        // the new logout.
        start("adult1", "secret1", adult);
        // passwordChanged toasts the message checked below and signs out through loginLogout.
        userCentre().passwordChanged();
        waitFor("logout");
        assertEquals("密码已修改，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(LdSdkManger.getInstance().isLogin());
    }

    @Test
    public void i_userCentreBindsQqThroughTheLdAppAndUnbinds() throws Exception {
        start("adult1", "secret1", adult);
        // The activity is registered with the package manager so the started intent can be
        // resolved; the test then checks its component and login_type extra.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity"));
        userCentre().bindQQWX("qq");
        idle();
        Intent ldApp = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("com.android.accountmanager.LoginActivity qq", ldApp.getComponent().getClassName() + " " + ldApp.getStringExtra("login_type"));
        // the LD app answers with the QQ account the player chose
        game.sendBroadcast(new Intent("ld_qq_wx_empower").putExtra("isLogin", false)
                .putExtra("resultData", "{\"loginType\":\"qq\",\"openId\":\"QQ-OPEN-1\",\"nickName\":\"小明\",\"portraitUrl\":\"\"}"));
        // The bind result is shown as a toast, so waitFor matches the latest toast text instead of
        // said.
        waitFor("toast 绑定成功");
        // On success the page is told bindSuccess(2), matching isbindwxqq 2 on the server record.
        assertEquals("javascript:WEBSDK.bindSuccess(2)", shadowOf(UserAccountMgr.getInstance().getUserCenterWebView()).getLastEvaluatedJavascript());
        assertEquals(2, account.accounts.get(adult).getInt("isbindwxqq"));
        userCentre().unbindQQWX("qq"); // the page has unbound it with the server
        idle();
        // Unbinding clears the flag in the client's own session object.
        assertEquals(0, AccountApiImpl.getInstance().getCurSession().isbindwxqq);
    }

    @Test
    public void j_payFromTheUserCentreRefreshesItsWallet() throws Exception {
        // This test has its own pay server, stopped in finally so the port is freed even if an
        // assertion fails.
        LdPayServer pay = new LdPayServer(freePort(), SECRET);
        try {
            // The pay host is set before sign-in so the charge flow uses this server.
            ApiConfig.getInstance().setPayHost(pay.host());
            start("adult1", "secret1", adult);
            userCentre().pay("{\"orderId\":\"cp-9\",\"amount\":\"600\",\"productName\":\"60 gems\",\"serverId\":\"1\"}");
            idle();
            Intent intent;
            // Skips every started intent until the one for ChargeActivity.
            do intent = shadowOf(game.getApplication()).getNextStartedActivity();
            while (!intent.getComponent().getClassName().equals(ChargeActivity.class.getName()));
            ActivityController<ChargeActivity> charge = Robolectric.buildActivity(ChargeActivity.class, intent).setup();
            WebView cashier = (WebView) ((ViewGroup) charge.get().findViewById(R.id.webview_layout)).getChildAt(0);
            // Waits up to 150 rounds of 20 ms for the cashier WebView to load its page.
            for (int i = 0; i < 150 && shadowOf(cashier).getLastLoadedUrl() == null; i++)
                pause();
            // Only one order exists at this point: the one the pay call created.
            String orderId = pay.orders.keySet().iterator().next();
            pay.markPaid(orderId); // the player pays
            ((PayWebViewJs) shadowOf(cashier).getJavascriptInterface("AndroidSdk")).paySuccess(pay.orders.get(orderId).toString());
            idle();
            // Only the prefix is checked, because the argument to refreshLdWallet depends on the
            // order.
            assertTrue(shadowOf(UserAccountMgr.getInstance().getUserCenterWebView()).getLastEvaluatedJavascript()
                    .startsWith("javascript:WEBSDK.refreshLdWallet("));
            charge.destroy();
        } finally {
            pay.stop();
        }
    }

    @Test
    public void k_messagePageShowsOpensTheCentreAndIsReleased() throws Exception {
        start("adult1", "secret1", adult);
        // Signing in creates the message WebView and loads the message page.
        WebView msg = UserAccountMgr.getInstance().msgWebView;
        assertEquals(account.url + "h5/msg", shadowOf(msg).getLastLoadedUrl());
        NewMsgJs page = (NewMsgJs) shadowOf(msg).getJavascriptInterface("AndroidSdk");
        // showMsgDialog(false) shows a WebViewDialog on the dialog host.
        page.showMsgDialog(false);
        Dialog shown = dialogOnHost();
        assertTrue(shown instanceof WebViewDialog);
        assertTrue(shown.isShowing());
        page.openUserCenter("msg");
        idle();
        assertTrue(UserAccountMgr.getInstance().userCenterDialog.isShowing());
        // closeMsg dismisses the dialog and also destroys the WebView.
        page.closeMsg();
        idle();
        assertFalse(shown.isShowing());
        assertTrue(shadowOf(msg).wasDestroyCalled());

        start("adult1", "secret1", adult); // the next page fails to load: it is released too
        msg = UserAccountMgr.getInstance().msgWebView;
        // A main-frame error with a null error object is enough for the client to destroy the
        // WebView and clear the field.
        shadowOf(msg).getWebViewClient().onReceivedError(msg, mainFrame(), null);
        idle();
        assertTrue(shadowOf(msg).wasDestroyCalled());
        assertNull(UserAccountMgr.getInstance().msgWebView);
    }

    @Test
    public void l_realNameOnDemandClosedRefusedThenVerifiedThenAnsweredAtOnce() throws Exception {
        // The minor's identity fields are emptied so verifyIdCard shows the form instead of
        // answering at once.
        account.accounts.get(minor).put("cardID", "").put("realname", "");
        start("minor1", "secret2", minor);
        LdSdkManger.getInstance().verifyIdCard(idCard());
        // Closing the form reports code 3 with an empty message and isAdult false. The empty
        // message is why the logged line has two spaces.
        dialogOnHost().findViewById(R.id.close_dialog_img).performClick();
        idle();
        assertEquals("[verify 3  false]", said.toString());

        LdSdkManger.getInstance().verifyIdCard(true, idCard()); // trusted: no close button
        Dialog form = dialogOnHost();
        assertEquals(View.GONE, form.findViewById(R.id.close_dialog_img).getVisibility());
        ((EditText) form.findViewById(R.id.ld_login_account_verify_name)).setText("李四");
        ((EditText) form.findViewById(R.id.ld_login_account_verify_id_card)).setText("110101100101123");
        form.findViewById(R.id.ld_login_account_verify_submit).performClick();
        waitFor("toast 身份信息有误"); // the server refuses the old 15-digit number
        assertTrue(form.isShowing());
        ((EditText) form.findViewById(R.id.ld_login_account_verify_id_card)).setText("110101201001011234");
        form.findViewById(R.id.ld_login_account_verify_submit).performClick();
        // On success the message shows only the first four and last four digits of the number, and
        // the form closes.
        waitFor("verify 1 1101**********1234 false");
        assertFalse(form.isShowing());
        // The server record now holds the submitted number and name.
        assertEquals("110101201001011234 李四", account.accounts.get(minor).getString("cardID") + " " + account.accounts.get(minor).getString("realname"));

        // With the record complete, the answer is logged at once without a form, so only the last
        // entry is compared.
        LdSdkManger.getInstance().verifyIdCard(game, false, idCard());
        assertEquals("already verified", "verify 1 2010-01-01 false", said.get(said.size() - 1));
    }

    @Test
    public void m_userAgreementAgreedThenRefused() throws Exception {
        // A consent dialog is expected here, unlike in start, which stores consent before calling
        // checkUserEmpower.
        LdSdkManger.getInstance().checkUserEmpower(game, "", agreement());
        Dialog consent = dialogOnHost();
        assertTrue(consent instanceof EmpowerAgreementDialog);
        // Confirming logs "agree true", closes the dialog and stores consent.
        consent.findViewById(R.id.confirm_btn).performClick();
        assertEquals("[agree true]", said.toString());
        assertFalse(consent.isShowing());
        assertTrue(UserAccountMgr.getInstance().getUserServiceAgreement(game));

        UserAccountMgr.getInstance().setUserServiceAgreement(game, false); // a new install
        LdSdkManger.getInstance().checkUserEmpower(game, "", agreement());
        consent = dialogOnHost();
        // The first cancel only shows a second confirmation; refusal is final only after
        // more_cancel_btn.
        consent.findViewById(R.id.cancel_btn).performClick();
        assertEquals(View.VISIBLE, consent.findViewById(R.id.confirm_layout).getVisibility()); // "the game will quit"
        consent.findViewById(R.id.more_cancel_btn).performClick();
        assertEquals("[agree true, agree false]", said.toString());
        assertFalse(consent.isShowing());
    }

    @Test
    public void n_minorsPlayTimeUpLogsOutAndShowsTheNotice() throws Exception {
        start("minor1", "secret2", minor);
        // Each round sleeps 20 ms and then moves looper time forward 10 minutes, so the limit
        // passes after a few rounds; the loop stops once logout is logged.
        for (int i = 0; i < 100 && !said.contains("logout"); i++) {
            pause();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the server gave an hour
        }
        // Only logout is logged; no other callback fires before the limit.
        assertEquals("[logout]", said.toString());
        assertFalse(LdSdkManger.getInstance().isLogin());
        Dialog notice = dialogOnHost();
        assertTrue(notice instanceof LogoutNoticeDialog);
        assertEquals("您今日的游戏时长已用完，请注意休息", ((TextView) notice.findViewById(R.id.dialog_desc_tv)).getText().toString());
    }

    @Test
    public void o_jumpPageOpensTheSharingListPage() throws Exception {
        start("adult1", "secret1", adult);
        // jumpPage starts a LoginActivity that hosts an AgreementDialog for the given URL.
        LdSdkManger.getInstance().jumpPage(game, account.url + "h5/share", 36);
        open(next());
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page instanceof AgreementDialog);
        assertEquals("第三方信息共享清单", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        assertEquals(account.url + "h5/share", shadowOf((WebView) page.findViewById(R.id.account_content_agreement)).getLastLoadedUrl());
    }

    @Test
    public void p_closeDialogClosesTheLoginRealNameCheckAndLoginGoesOn() throws Exception {
        account.accounts.get(minor).put("cardID", "").put("realname", "");
        // getInitResult is shared by later tests, so the flag is reset in finally.
        AccountApiImpl.getInstance().getInitResult().isRealAuth = 1; // the server asks for real names at login
        try {
            // begin is used instead of start, so the real-name check appears before login
            // completes.
            begin("minor1", "secret2");
            Dialog check = dialogOnHost();
            assertTrue(check.findViewById(R.id.ld_login_account_verify_submit) != null && check.isShowing());
            // closeDialog dismisses the check, and the login still finishes and reports the
            // minor's uid.
            LdSdkManger.getInstance().closeDialog();
            assertFalse(check.isShowing());
            waitFor("login " + minor);
        } finally {
            AccountApiImpl.getInstance().getInitResult().isRealAuth = 0;
        }
    }

    @Test
    public void q_doReleaseRemovesTheBallAndStopsTheSdk() throws Exception {
        start("adult1", "secret1", adult);
        // Called here directly; tearDown calls DoRelease again afterwards.
        LdSdkManger.getInstance().DoRelease(game);
        assertNull(ball());
        assertFalse(LdSdkManger.getInstance().isInit());
        // After release, none of the three ways to open the user centre or show the ball has any
        // effect.
        LdSdkManger.getInstance().showUserCenter();
        game.sendBroadcast(new Intent("ld.show.user.center"));
        LdSdkManger.getInstance().showFloatView(game);
        idle();
        assertTrue(UserAccountMgr.getInstance().isUserCenterClosed());
        assertNull(ball());
    }

    @Test
    public void z_hideFloatHidesTheBallForGood() throws Exception {
        start("adult1", "secret1", adult);
        // After hideFloat, pause and resume no longer bring the ball back. This state outlives the
        // test, which is why this one runs last by name.
        LdSdkManger.getInstance().hideFloat();
        LdSdkManger.getInstance().onPause(game);
        LdSdkManger.getInstance().onResume(game);
        assertNull(ball());
    }

    /** A game's start: consent given at an earlier start, checkUserEmpower, init, then sign in on the login page. */
    private void start(String name, String password, String uid) throws Exception {
        // begin sends the login; waitFor then blocks until loginSuccess logs the expected uid.
        begin(name, password);
        waitFor("login " + uid);
        pages.remove(pages.size() - 1).destroy(); // the finished login page, as the system does
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the user centre loads
        said.clear();
    }

    /**
     * Does everything start does except waiting for login, so p_ can deal with a dialog shown
     * while login is still in progress.
     */
    private void begin(String name, String password) throws Exception {
        // Consent is stored first so checkUserEmpower answers "agree true" without a dialog.
        UserAccountMgr.getInstance().setUserServiceAgreement(game, true);
        LdSdkManger.getInstance().checkUserEmpower(game, "", agreement());
        waitFor("agree true");
        init();
        LdSdkManger.getInstance().showLoginView(game, new LoginCallBack() {
            public void loginSuccess(String uid, String timestamp, String sign) { said.add("login " + uid); }
            public void loginFail(String msg) { said.add("login fail " + msg); }
            public void loginLogout() { said.add("logout"); }
            public void exitGame() { said.add("exit game"); }
            public void accountCancellation() { said.add("cancelled"); }
        });
        idle();
        Activity page = open(next());
        if (!(page.findViewById(R.id.login_account_username) instanceof EditText))
            page.findViewById(R.id.login_change_account).performClick(); // the saved account's auto-login: switch
        ((EditText) page.findViewById(R.id.login_account_username)).setText(name);
        ((EditText) page.findViewById(R.id.login_account_password)).setText(password);
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        // Sends the login request; the result reaches the game later through the LoginCallBack.
        page.findViewById(R.id.login_account_login).performClick();
    }

    /**
     * Blocks until onSuccess logs "init ok". A failure logs "init fail", and waitFor then fails
     * the test.
     */
    private void init() throws Exception {
        LdSdkManger.getInstance().init(game, SECRET, new InitCallBack() {
            public void onSuccess() { said.add("init ok"); }
            public void onFail(String msg) { said.add("init fail " + msg); }
        });
        waitFor("init ok");
    }

    private UserEmpowerCallback agreement() {
        return new UserEmpowerCallback() {
            public void callback(boolean agreed) { said.add("agree " + agreed); }
        };
    }

    private VerifyIdCardListener idCard() {
        return new VerifyIdCardListener() {
            // Logs code, message and adult flag separated by single spaces, so an empty message
            // leaves two spaces in a row.
            public void callback(int code, String msg, boolean isAdult) { said.add("verify " + code + " " + msg + " " + isAdult); }
        };
    }

    private ExitCallBack exit() {
        return new ExitCallBack() {
            public void onFinish(int code, String msg) { said.add("exit " + code + " " + msg); }
        };
    }

    /** The floating ball on the game's window, or null. */
    private View ball() {
        // The ball is the first decor child that is a ViewGroup whose first child is an ImageView;
        // null means the ball is not on the window.
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof ViewGroup && ((ViewGroup) decor.getChildAt(i)).getChildAt(0) instanceof ImageView)
                return decor.getChildAt(i);
        return null;
    }

    /** The user-centre page's JS object; under Robolectric the page runs no JS, so the test plays its part. */
    private static NewUserCenterJs userCentre() {
        return (NewUserCenterJs) shadowOf(UserAccountMgr.getInstance().getUserCenterWebView()).getJavascriptInterface("AndroidSdk");
    }

    /** Lets the dialog host (LoginActivity, page 10006) come up and returns the latest dialog. */
    private Dialog dialogOnHost() throws InterruptedException {
        // A new dialog is detected by identity against the latest one before the wait.
        Dialog before = ShadowDialog.getLatestDialog();
        // Polls up to 150 rounds of 20 ms, about 3 s. Each round builds any LoginActivity the SDK
        // has started, so a dialog that needs that host can attach to it.
        for (int i = 0; i < 150 && ShadowDialog.getLatestDialog() == before; i++) {
            pause();
            Intent host = next();
            if (host != null)
                open(host);
        }
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Builds and starts the page through setup and records it, so it is destroyed later by start
     * or tearDown.
     */
    private Activity open(Intent intent) {
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        pages.add(page);
        return page.get();
    }

    /**
     * A minimal request for the message URL. isForMainFrame returns true, so the error counts as a
     * failure of the page itself rather than of a subresource.
     */
    private static WebResourceRequest mainFrame() {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(account.url + "h5/msg"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<String, String>(); }
        };
    }

    /**
     * Polls gateway.online for up to about 3 s and returns the Client, so f_ can tell a
     * reconnection apart from the first connection.
     */
    private GatewayServer.Client awaitOnline(String uid) throws InterruptedException {
        for (int i = 0; i < 150 && !gateway.online.containsKey(uid); i++)
            pause();
        assertTrue("the push client is online", gateway.online.containsKey(uid));
        return gateway.online.get(uid);
    }

    /**
     * Drains the started-activity queue and returns the first intent for LoginActivity, or null
     * once the queue is empty. Intents for other components, or with no component, are dropped
     * along the way.
     */
    private Intent next() {
        Intent intent;
        do intent = shadowOf(game.getApplication()).getNextStartedActivity();
        while (intent != null && !LoginActivity.class.getName().equals(intent.getComponent() == null ? "" : intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Runs only the tasks that are already due. Delayed tasks need idleFor, as pause and the
     * longer waits use.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The real sleep lets network and server threads make progress, and idleFor then runs the
     * main-thread tasks that are due within the next 20 ms.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Polls up to 250 rounds, about 5 s of sleep. A line starting with "toast " is also matched
     * against the latest toast and returns early. Otherwise the assertion fails with the whole log
     * in its message.
     */
    private void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 250 && !said.contains(line); i++) {
            pause();
            if (line.startsWith("toast ") && line.equals("toast " + ShadowToast.getTextOfLatestToast()))
                return;
        }
        assertTrue(line + " in " + said, said.contains(line));
    }

    private static int freePort() throws Exception {
        // Binding port 0 lets the system choose a free port, which is read and then released for a
        // server to bind.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
