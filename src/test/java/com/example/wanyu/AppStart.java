/*
 * Plays one full run of the app in a single test and prints each step with a [start] prefix
 * instead of asserting. The steps are splash, main activity, init and login, a role, an order, the
 * float and log calls, logout and a confirmed exit. Each bridge call is followed by idling or by
 * one of the waitFor helpers, which poll for up to 250 rounds of 20 ms and return quietly on
 * time-out. The fx server starts first and is stopped in finally whatever happens.
 */
package com.example.wanyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norriria.h5packet.base.BaseManager;
import com.quicksdk.Payment;
import com.quicksdk.Sdk;
import com.quicksdk.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import server.FxServer;

/**
 * The app's start (README): SplashActivity under Robolectric, then the main activity, then the H5 page's part
 * played through the JS bridge against the QuickSDK and fx-server stand-ins. Prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * Kept as a field because waitFor(String) reads the page's last URL.
     */
    private ShadowWebView page;

    @Test
    public void start() throws Exception {
        FxServer fx = new FxServer(8088, "1");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            say("splash shown, background " + Integer.toHexString(splash.getBackgroundColor()));
            // Moving the paused clock two seconds lets the splash's delayed start of the next
            // activity run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            say("splash stopped, finishing=" + splash.isFinishing() + ", starts " + next.getComponent().getClassName());

            // The main activity is built from the very intent the splash started.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
            MainActivity main = controller.get();
            page = shadowOf((WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
            say("main activity open, page " + page.getLastLoadedUrl());
            BaseManager bridge = (BaseManager) page.getJavascriptInterface("android");

            User.getInstance().setSignInUser("player1");
            bridge.initSDK();
            idle();
            // The permissions are taken from the request itself, then granted and answered as
            // granted, so the login goes ahead.
            String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
            say("initSDK: permissions asked " + java.util.Arrays.toString(asked));
            shadowOf(main.getApplication()).grantPermissions(asked);
            main.onRequestPermissionsResult(123, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            waitFor("javascript:loginCallback");
            say("SdkShowLogin (automatic after init): " + page.getLastLoadedUrl() + ", fx users " + fx.fids);

            // A role at level 3 with the create-role event name; waitFor then polls until the fx
            // server has stored a role.
            bridge.native_uprole("{\"gamerole\":{\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":\"3\",\"eventname\":\"创角\"}}");
            waitFor(fx, "roles");
            say("native_uprole: QuickSDK role " + User.getInstance().lastRole.values.get("gameRoleName")
                    + " (create " + User.getInstance().lastRoleCreate + "), fx roles " + fx.roles);

            bridge.native_create_order("{\"gamerole\":{\"serverid\":\"1\",\"servername\":\"S1\",\"roleid\":\"r1\",\"rolename\":\"Hero\"},"
                    + "\"orderinfo\":{\"cp_order_id\":\"cp-1\",\"order_amount\":6.0,\"goods_id\":\"g1\",\"goods_name\":\"60 gems\"}}");
            waitFor(fx, "pay");
            say("native_create_order: fx orders " + fx.orders.keySet() + ", QuickSDK pay order "
                    + Payment.getInstance().lastOrder.getCpOrderID() + " answered unpaid");

            // showFloat and logcat are only called; nothing about them is printed or checked.
            bridge.showFloat("true");
            bridge.logcat("hello from the page");
            bridge.SdkLogout();
            idle();
            say("SdkLogout: QuickSDK user " + User.getInstance().current + ", page reloads " + page.getReloadInvocations());

            bridge.exit();
            idle();
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            say("exit: the shell asks to confirm (" + dialog.isShowing() + ")");
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            // Drives the rest of the lifecycle so that QuickSDK's last event shows the destroy.
            controller.pause().stop().destroy();
            say("exit confirmed: finishing=" + main.isFinishing() + ", QuickSDK last event " + Sdk.getInstance().lastEvent);
        } finally {
            fx.stop();
        }
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(String url) throws InterruptedException {
        // A page that has loaded nothing yet keeps the loop going instead of throwing.
        for (int i = 0; i < 250 && (page.getLastLoadedUrl() == null || !page.getLastLoadedUrl().startsWith(url)); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static void waitFor(FxServer fx, String what) throws InterruptedException {
        // Sleeps and idles before each check, so even a condition already met costs one round.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            idle();
            // "roles" waits for the fx server to store a role; any other word waits for QuickSDK's
            // Payment to record an order.
            if (what.equals("roles") ? !fx.roles.isEmpty() : Payment.getInstance().lastOrder != null)
                return;
        }
    }
}
