/*
 * Drives the SDK manager singleton through init, login, profile lookup, role upload and exit
 * against an account server and a gateway server, both started once per class on free local ports.
 * The SDK keeps its state across tests, so later tests build on what earlier ones left behind. a_
 * refuses init and then completes it, d_ logs in, and e_ onward reuse that login through signIn.
 * Callbacks append short strings to `said`, and waitFor polls that list while stepping the main
 * looper, so server replies and main-thread posts can both run.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.wanyu.R;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GatewayServer;
import server.LdAccountServer;

/**
 * LdSdkManger's jobs through the real SDK classes and pages against the account and gateway stand-ins.
 * The SDK keeps its state for the life of the process, so the jobs run in a game's order (names sort so).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LdSdkMangerTest {
    /**
     * The only secret the account server accepts for app "1001"; any other secret sent to init is
     * refused.
     */
    private static final String SECRET = "test-app-secret";
    private static GatewayServer gateway;
    private static LdAccountServer account;
    /**
     * Static because it is assigned once by addAccount in startServers and then checked by every
     * test.
     */
    private static String uid;
    /**
     * A new list for each test, because JUnit creates a new instance of the class for every test
     * method.
     */
    private final List<String> said = new ArrayList<String>();
    private Activity game;

    @BeforeClass
    public static void startServers() throws Exception {
        // The gateway is built first because the account server is given it as a constructor
        // argument.
        gateway = new GatewayServer(freePort());
        account = new LdAccountServer(freePort(), "1001", SECRET, gateway);
        uid = account.addAccount("player1", "secret1");
        // Real-name fields on the stored account; e_ expects them back through getUserInfo,
        // including the adult flag.
        account.accounts.get(uid).put("cardID", "110101200001011234").put("realname", "张三").put("isadult", 1);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        account.stop();
        gateway.stop();
    }

    @Before
    public void setUp() {
        // Every test points the login, activity, data, funnel and data hosts at the local account
        // server, so no request leaves the machine.
        TestHostInfo host = new TestHostInfo();
        host.loginHost = account.url;
        host.activityHost = account.url;
        LdSdkManger.getInstance().setTestHost(host);
        ApiConfig.getInstance().setData_host_url(account.url);
        ApiConfig.getInstance().setLdDataHost(account.url);
        ApiConfig.getInstance().setFunnelUrl(account.url);
        // Each test gets a fresh, fully set-up Activity to act as the game.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void a_initAndALoginCalledWhileItLoadsAreBothRefused() throws Exception {
        init("wrong-secret"); // the first init checks the plugin first
        // This second init is started without waiting, and the login opens while it is still
        // running.
        LdSdkManger.getInstance().init(game, "wrong-secret", new InitCallBack() {
            public void onSuccess() {
                said.add("init ok");
            }

            public void onFail(String msg) {
                said.add("init fail " + msg);
            }
        });
        LdSdkManger.getInstance().showLoginView(game, login); // the game opens the login at once
        // The login must be refused during the failing init, and that init must still report its
        // own failure.
        waitFor("login fail 初始化异常, 无法登陆");
        assertTrue(said.contains("init fail 签名错误"));
    }

    @Test
    public void a_initRefusedForAWrongSecretThenDone() throws Exception {
        // This holds only because the earlier a_ test sorts first and left the SDK uninitialised.
        assertFalse(LdSdkManger.getInstance().isInit());
        List<String> refused = init("wrong-secret");
        assertEquals("[fail 签名错误]", refused.toString());
        assertFalse(LdSdkManger.getInstance().isInit());

        assertEquals("[ok]", init(SECRET).toString());
        // A successful later init must not call back the callback of the earlier refused init.
        assertEquals("the refused init is not answered again", 1, refused.size());
        assertTrue(LdSdkManger.getInstance().isInit());
    }

    @Test
    public void b_notSignedInJobsAreRefused() throws Exception {
        // Its answer is not checked here; it just ensures the SDK has been initialised.
        init(SECRET);
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertNull(LdSdkManger.getInstance().getUserInfo());
        LdSdkManger.getInstance().enterGame(game, role(), entry());
        // The refusal arrives before any wait, with code 1, and no role reaches the server.
        assertEquals("[enter 1 请先登录游戏！！]", said.toString());
        assertTrue(account.roles.isEmpty());
    }

    @Test
    public void c_loginRefusedForAWrongPassword() throws Exception {
        init(SECRET);
        Activity page = submitLogin("player1", "wrong");
        // A failed login shows only a toast, which waitFor matches directly instead of looking in
        // `said`.
        waitFor("toast 账号或密码错误");
        assertFalse(page.isFinishing());
        assertFalse(LdSdkManger.getInstance().isLogin());
        assertTrue(account.tokens.isEmpty());
    }

    @Test
    public void d_loginThroughTheLoginPage() throws Exception {
        init(SECRET);
        Activity page = submitLogin("player1", "secret1");
        waitFor("login " + uid);
        assertTrue(page.isFinishing());
        assertTrue(LdSdkManger.getInstance().isLogin());
        assertTrue(account.tokens.containsValue(uid));
        // The push client connects after login succeeds, so poll up to 100 pauses, about 2 s of
        // real sleep.
        for (int i = 0; i < 100 && !gateway.online.containsKey(uid); i++)
            pause();
        assertTrue("the push client is online", gateway.online.containsKey(uid));
    }

    @Test
    public void e_getUserInfoGivesTheRealNameRecord() throws Exception {
        signIn();
        LdUserInfo user = LdSdkManger.getInstance().getUserInfo();
        // The fields are joined into one string so a failure shows all of them at once.
        assertEquals(uid + " 张三 2000-01-01 true true", user.uid + " " + user.realName + " " + user.birthday + " "
                + user.isAuthenticated + " " + user.isAdult);
    }

    @Test
    public void f_enterGameUploadsTheRole() throws Exception {
        signIn();
        LdSdkManger.getInstance().enterGame(game, role(), entry());
        waitFor("enter 0 上报成功");
        // The first role the server stored for this uid.
        JSONObject role = account.roles.get(uid).get(0);
        assertEquals("r1 Hero 1", role.getString("roleId") + " " + role.getString("roleName") + " " + role.getString("serverId"));
    }

    @Test
    public void h_exitLogsOutAndClosesThePushClient() throws Exception {
        signIn();
        // Robolectric gives each test a new Application; let the SDK's receivers (kept since init) be on this one
        for (String name : new String[]{"gameLogoutReceiver", "showUserCenterReceiver"}) {
            // The receivers were registered on an earlier test's Application; clearing these
            // fields lets init register them again on this one.
            Field field = UserAccountMgr.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(UserAccountMgr.getInstance(), null);
        }
        UserAccountMgr.getInstance().init(game);
        LdSdkManger.getInstance().showExitView(game, new ExitCallBack() {
            public void onFinish(int code, String msg) {
                said.add("exit " + code + " " + msg);
            }
        });
        // Gives the exit flow 400 ms of looper time to post its work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Exit starts LoginActivity through an intent; building that page makes the exit tips
        // dialog appear.
        Robolectric.buildActivity(LoginActivity.class, next()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog tips = ShadowDialog.getLatestDialog();
        // Confirms the exit on the latest dialog, which should be the tips dialog.
        tips.findViewById(R.id.exit).performClick();
        waitFor("exit 0 退出游戏");
        assertFalse(LdSdkManger.getInstance().isLogin());
        // The logout request and the push disconnect happen asynchronously, so both are polled.
        for (int i = 0; i < 100 && account.tokens.containsValue(uid); i++)
            pause();
        assertFalse("the server session ended", account.tokens.containsValue(uid));
        for (int i = 0; i < 100 && gateway.online.containsKey(uid); i++)
            pause();
        assertFalse(gateway.online.containsKey(uid));
    }

    private List<String> init(String secret) throws Exception {
        final List<String> answers = new ArrayList<String>();
        LdSdkManger.getInstance().init(game, secret, new InitCallBack() {
            public void onSuccess() {
                answers.add("ok");
            }

            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        // Up to 250 pauses of 20 ms, about 5 s of real sleep; the list is returned empty if no
        // answer came.
        for (int i = 0; i < 250 && answers.isEmpty(); i++)
            pause();
        return answers;
    }

    private void signIn() throws Exception {
        init(SECRET);
        // Logs in only if no login exists yet, then clears `said` so the test sees only its own
        // output.
        if (!LdSdkManger.getInstance().isLogin()) {
            submitLogin("player1", "secret1");
            waitFor("login " + uid);
            said.clear();
        }
    }

    /**
     * Shared by every login flow; each outcome is recorded as a distinct string.
     */
    private final LoginCallBack login = new LoginCallBack() {
        public void loginSuccess(String uid, String timestamp, String sign) {
            said.add("login " + uid);
        }

        public void loginFail(String msg) {
            said.add("login fail " + msg);
        }

        public void loginLogout() {
            said.add("logout");
        }

        public void exitGame() {
            said.add("exit game");
        }

        public void accountCancellation() {
            said.add("cancelled");
        }
    };

    /** Opens the login page from showLoginView and signs in with the real fields and button. */
    private Activity submitLogin(String name, String password) throws Exception {
        LdSdkManger.getInstance().showLoginView(game, login);
        // Runs the posted startActivity so that next() can pick up the intent it recorded.
        idle();
        // The intent from showLoginView builds the real LoginActivity, so its fields and agreement
        // box can be filled in.
        Activity page = Robolectric.buildActivity(LoginActivity.class, next()).setup().get();
        ((EditText) page.findViewById(R.id.login_account_username)).setText(name);
        ((EditText) page.findViewById(R.id.login_account_password)).setText(password);
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        // Clicks the real login button; the result comes back later through the `login` callback
        // or as a toast.
        page.findViewById(R.id.login_account_login).performClick();
        return page;
    }

    private Intent next() {
        // Robolectric's getNextStartedActivity returns the oldest recorded start intent and
        // removes it from the queue.
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    private static LdGameInfo role() {
        LdGameInfo role = new LdGameInfo();
        role.serverId = "1";
        role.serverName = "S1";
        role.roleId = "r1";
        role.roleName = "Hero";
        role.level = "3";
        return role;
    }

    private EntryCallback entry() {
        return new EntryCallback() {
            public void callback(int code, String msg) {
                said.add("enter " + code + " " + msg);
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause() throws InterruptedException {
        // The real sleep lets the server threads answer; the looper is then advanced 20 ms so that
        // callbacks posted to the main thread run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 250 && !said.contains(line); i++) {
            pause();
            // Toasts never enter `said`, so a line starting with "toast " also matches the text of
            // the latest toast.
            if (line.startsWith("toast ") && line.equals("toast " + ShadowToast.getTextOfLatestToast()))
                return;
        }
        // The failure message includes everything recorded, which makes a timeout easier to
        // diagnose.
        assertTrue(line + " in " + said, said.contains(line));
    }

    private static int freePort() throws Exception {
        // Binding port 0 asks the OS for a free port; the socket is closed so the server can bind
        // that port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
