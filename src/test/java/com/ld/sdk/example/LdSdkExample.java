/*
 * Runs a game's whole SDK flow in one Robolectric test: init, login, enterGame, a charge that the
 * player cancels, then exit. It runs against local account, gateway and pay servers. Each SDK
 * callback is recorded by say(), and waitFor() polls that record by prefix, so every step waits
 * for its callback before the next starts. SDK pages are never opened by Robolectric itself. The
 * test takes the intent the SDK started (next), builds that activity, and clicks its views as a
 * player would.
 */
package com.ld.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.example.wanyu.R;
import com.ld.sdk.ChargeActivity;
import com.ld.sdk.LdGameInfo;
import com.ld.sdk.LdPayInfo;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LdUserInfo;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.EntryCallback;
import com.ld.sdk.account.api.ExitCallBack;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.PayCallback;
import com.ld.sdk.charge.ui.PayWebViewJs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.GatewayServer;
import server.LdAccountServer;
import server.LdPayServer;

/**
 * The LD SDK's start (README): a plain game activity under Robolectric points the SDK at the stand-in servers
 * (account, TCP gateway, pay) and does a game's part through LdSdkManger, printing each callback as [ld] ...
 */
@RunWith(RobolectricTestRunner.class)
public class LdSdkExample {
    /**
     * The same secret is given to LdSdkManger.init and to both the account and pay servers, so all
     * three share one value.
     */
    private static final String APP_SECRET = "example-app-secret";
    /**
     * The log of every callback and status line; waitFor scans it from the start each time, so
     * older lines keep matching their prefixes.
     */
    private final List<String> said = new ArrayList<String>();

    /** The game: a plain activity; Robolectric starts it without a manifest entry. */
    public static class GameActivity extends Activity {
    }

    @Test
    public void start() throws Exception {
        // The gateway is built first because the account server takes it as an argument.
        GatewayServer gateway = new GatewayServer(freePort());
        LdAccountServer account = new LdAccountServer(freePort(), "1001", APP_SECRET, gateway);
        LdPayServer pay = new LdPayServer(freePort(), APP_SECRET);
        // The name and password registered here are the ones typed into the login page below.
        say("account server " + account.url + ", account player1 uid " + account.addAccount("player1", "secret1"));
        try {
            // All hosts point at the local servers before init is called.
            TestHostInfo host = new TestHostInfo();
            host.loginHost = account.url;
            host.activityHost = account.url;
            host.chargeHost = pay.host();
            LdSdkManger.getInstance().setTestHost(host);
            ApiConfig.getInstance().setData_host_url(account.url);
            ApiConfig.getInstance().setLdDataHost(account.url);
            ApiConfig.getInstance().setFunnelUrl(account.url);
            // setup() drives the activity through create, start and resume, so the SDK gets a live
            // activity.
            GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

            LdSdkManger.getInstance().init(game, APP_SECRET, new InitCallBack() {
                public void onSuccess() {
                    say("init: onSuccess, isInit " + LdSdkManger.getInstance().isInit());
                }

                public void onFail(String msg) {
                    say("init: onFail " + msg);
                }
            });
            // Both onSuccess and onFail lines start with "init:", so this returns on either
            // outcome.
            waitFor("init:");

            LdSdkManger.getInstance().showLoginView(game, new LoginCallBack() {
                public void loginSuccess(String uid, String timestamp, String sign) {
                    say("login: loginSuccess uid " + uid + ", isLogin " + LdSdkManger.getInstance().isLogin());
                }

                public void loginFail(String msg) {
                    say("login: loginFail " + msg);
                }

                public void loginLogout() {
                    say("login: loginLogout");
                }

                public void exitGame() {
                    say("login: exitGame");
                }

                public void accountCancellation() {
                    say("login: accountCancellation");
                }
            });
            // Runs the main-looper tasks queued by showLoginView so its startActivity intent is
            // recorded for next().
            idle();
            Activity page = Robolectric.buildActivity(LoginActivity.class, next(game)).setup().get();
            say("showLoginView: the login page is open; the player types player1 / secret1, ticks the agreement, presses 登录");
            ((EditText) page.findViewById(R.id.login_account_username)).setText("player1");
            ((EditText) page.findViewById(R.id.login_account_password)).setText("secret1");
            ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
            // Every LoginCallBack line begins with "login:", so the next wait ends on success,
            // failure or any other callback.
            page.findViewById(R.id.login_account_login).performClick();
            waitFor("login:");
            // Polls for up to 100 pauses of about 20 ms each, roughly 2 s, for an entry to appear
            // in gateway.online after login.
            for (int i = 0; i < 100 && gateway.online.isEmpty(); i++)
                pause();
            say("the push client is online at the gateway for uid " + gateway.online.keySet());

            LdUserInfo user = LdSdkManger.getInstance().getUserInfo();
            say("getUserInfo: uid " + user.uid + ", real-name checked " + user.isAuthenticated);

            LdGameInfo role = new LdGameInfo();
            role.uid = user.uid;
            role.serverId = "1";
            role.serverName = "S1";
            role.roleId = "r1";
            role.roleName = "Hero";
            role.level = "3";
            // The role reuses the uid from getUserInfo; the account server's roles are printed
            // afterwards.
            LdSdkManger.getInstance().enterGame(game, role, new EntryCallback() {
                public void callback(int code, String msg) {
                    say("enterGame: " + code + " " + msg);
                }
            });
            waitFor("enterGame:");
            say("account server roles " + account.roles);

            LdPayInfo payInfo = new LdPayInfo();
            payInfo.orderId = "cp-1";
            payInfo.amount = "600";
            payInfo.productName = "60 gems";
            payInfo.roleId = "r1";
            payInfo.serverId = "1";
            LdSdkManger.getInstance().showChargeView(game, payInfo, new PayCallback() {
                public void paySuccess(String ldOrderNo, String amount, String cpOrderNo) {
                    say("pay: paySuccess " + ldOrderNo);
                }

                public void payFail(String msg) {
                    say("pay: payFail " + msg);
                }

                public void payCancel() {
                    say("pay: payCancel");
                }
            });
            idle();
            // The cashier activity is built from the intent that showChargeView started, which is
            // the same pattern as the login page.
            ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, next(game)).setup().get();
            // The cashier WebView is taken as the first child of webview_layout.
            WebView cashier = (WebView) ((ViewGroup) charge.findViewById(R.id.webview_layout)).getChildAt(0);
            // Waits until the WebView has been asked to load a URL, or about 2 s have passed, so
            // the order and URL below can be printed.
            for (int i = 0; i < 100 && shadowOf(cashier).getLastLoadedUrl() == null; i++)
                pause();
            say("showChargeView: pay server orders " + pay.orders.values() + ", cashier " + shadowOf(cashier).getLastLoadedUrl());
            say("the player closes the cashier without paying (the page calls AndroidSdk.payCancel)");
            ((PayWebViewJs) shadowOf(cashier).getJavascriptInterface("AndroidSdk")).payCancel();
            waitFor("pay:");

            LdSdkManger.getInstance().showExitView(game, new ExitCallBack() {
                public void onFinish(int code, String msg) {
                    say("exit: onFinish " + code + " " + msg);
                }
            });
            // Advances the main looper's clock by 400 ms so the SDK's delayed work after
            // showExitView runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            // Builds the LoginActivity that showExitView started, then runs 200 ms more of
            // main-looper time before the latest dialog is read.
            Robolectric.buildActivity(LoginActivity.class, next(game)).setup();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            say("showExitView: the exit dialog is shown (" + ShadowDialog.getLatestDialog().isShowing() + "); the player presses 退出");
            ShadowDialog.getLatestDialog().findViewById(R.id.exit).performClick();
            waitFor("exit:");
            // After exit, waits up to about 2 s for the gateway's online map to empty again.
            for (int i = 0; i < 100 && !gateway.online.isEmpty(); i++)
                pause();
            say("after exit: isLogin " + LdSdkManger.getInstance().isLogin() + ", sessions on the account server "
                    + account.tokens.size() + ", online at the gateway " + gateway.online.keySet());
        } finally {
            // Runs in finally, so the servers are stopped even when a step throws.
            pay.stop();
            account.stop();
            gateway.stop();
        }
    }

    private void say(String line) {
        said.add(line);
        System.out.println("[ld] " + line);
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns from the queue, so each
     * call yields the next started activity or null.
     */
    private static Intent next(Activity game) {
        return shadowOf(game.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The real sleep gives server threads time to answer. idleFor then moves the main looper's
     * clock 20 ms, so delayed or posted callbacks run.
     */
    private static void pause() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Tries up to 250 times, about 5 s, before giving up. On timeout it only records a "(no answer
     * for …)" line and returns, so the test goes on rather than failing.
     */
    private void waitFor(String prefix) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            for (String line : said)
                if (line.startsWith(prefix))
                    return;
            pause();
        }
        say("(no answer for " + prefix + ")");
    }

    /**
     * Binding to port 0 makes the system pick an unused port, which is read and released for a
     * server to bind.
     */
    private static int freePort() throws Exception {
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
