/*
 * Drives the SDK's login pages end to end under Robolectric against an LdAccountServer that the
 * class starts once and shares across tests. setUp points the SDK's login, activity, data and
 * funnel hosts at that server and runs init. Each test then opens LoginActivity through
 * showLoginView or jumpPage, types into the real views and clicks the real buttons. Every answer
 * comes back through a LoginCallBack that appends a line to `said`, which waitFor polls while
 * pause advances the main looper. The tests depend on one another: b_ needs the account a_ saved,
 * f_ sets the password and phone that k_ and l_ use, and i_ logs in as the user d_ registered, so
 * the name-ascending order is required.
 */
package com.ld.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.wanyu.R;
import com.ld.sdk.LdSdkManger;
import com.ld.sdk.LoginActivity;
import com.ld.sdk.TestHostInfo;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.utils.ProviderUtils;

import org.json.JSONObject;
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

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.LdAccountServer;
import server.LdStoreProvider;

/**
 * The login screens' jobs as a person does them: LdSdkManger.showLoginView (or a page id), LoginActivity and its
 * pages, the real fields and buttons, the account stand-in, and back to the game's LoginCallBack.
 * The SDK keeps its state for the life of the process, so the jobs run in order (names sort so).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginScreensTest {
    /**
     * The same secret goes to the server and to init, so both sides use one app secret.
     */
    private static final String SECRET = "test-app-secret";
    /**
     * Static, so the server, its accounts, codes and tokens outlive each test and carry state from
     * one test into the next.
     */
    private static LdAccountServer account;
    /**
     * Server id of player1, returned by addAccount; several tests expect a login line with exactly
     * this id.
     */
    private static String uid;
    /**
     * The one LoginActivity open at a time; nextPage and closePage tear it down before another is
     * built or the test ends.
     */
    private ActivityController<LoginActivity> pageController;
    /**
     * Each callback appends a line here. Tests compare the whole list as a string, such as "[login
     * 42]", so setUp empties it after init.
     */
    private final List<String> said = new ArrayList<String>();
    /**
     * A bare resumed Activity playing the game. Intents the SDK starts are read back from its
     * application.
     */
    private Activity game;

    @BeforeClass
    public static void startServer() throws Exception {
        account = new LdAccountServer(freePort(), "1001", SECRET, null);
        uid = account.addAccount("player1", "secret123");
        // Stores identity fields and an adult flag on player1's server record before any login
        // happens.
        account.accounts.get(uid).put("cardID", "110101200001011234").put("realname", "张三").put("isadult", 1);
    }

    @AfterClass
    public static void stopServer() {
        account.stop();
    }

    @Before
    public void setUp() throws Exception {
        TestHostInfo host = new TestHostInfo();
        // Both test hosts and the three ApiConfig URLs below point at the one local server.
        host.loginHost = account.url;
        host.activityHost = account.url;
        LdSdkManger.getInstance().setTestHost(host);
        ApiConfig.getInstance().setData_host_url(account.url);
        ApiConfig.getInstance().setLdDataHost(account.url);
        ApiConfig.getInstance().setFunnelUrl(account.url);
        // setup() takes the activity to resumed, so it has a window whose decor view a_ can count.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        LdSdkManger.getInstance().init(game, SECRET, new InitCallBack() {
            public void onSuccess() {
                said.add("init ok");
            }

            public void onFail(String msg) {
                said.add("init fail " + msg);
            }
        });
        // Fails the test if init does not answer within about 5 s (250 steps of 20 ms).
        waitFor("init ok");
        said.clear();
    }

    @After
    public void closePage() {
        // Ends the last page's lifecycle so it cannot react during the next test.
        if (pageController != null)
            pageController.pause().stop().destroy();
    }

    @Test
    public void a_passwordLoginSavesTheAccountAndShowsTheBall() throws Exception {
        // Counted before login, so the floating ball shows up as exactly one extra child
        // afterwards.
        int decorViews = ((ViewGroup) game.getWindow().getDecorView()).getChildCount();
        Activity page = openLogin();
        type(page, R.id.login_account_username, "player1");
        type(page, R.id.login_account_password, "secret123");
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.login_account_login).performClick();
        // The callback also asserts that the sign maps to this uid in the server's tokens and that
        // the timestamp is not empty.
        waitFor("login " + uid);
        assertTrue(page.isFinishing());
        assertEquals("the floating ball is on the game", decorViews + 1, ((ViewGroup) game.getWindow().getDecorView()).getChildCount());
        // Login saves the account locally, and b_ relies on this saved entry.
        assertEquals("player1", AccountFileSystem.getInstance().getUserList(game).get(0).username);
    }

    @Test
    public void b_savedAccountLogsInByItselfAndCanBeSwitchedAndDeleted() throws Exception {
        Activity page = openLogin();
        // The saved name from a_ is already filled in on opening.
        assertEquals("player1", ((TextView) page.findViewById(R.id.login_account_username)).getText().toString());
        waitFor("login " + uid); // LoginCompleteView logs in with the saved session after 2 s
        assertTrue(page.isFinishing());
        said.clear();

        // A second open starts the same auto-login timer, so change account must be clicked before
        // it fires.
        page = openLogin();
        page.findViewById(R.id.login_change_account).performClick();
        // 2500 ms outlasts the auto-login delay. No login line afterwards means switching
        // cancelled it.
        pause(2500);
        assertFalse("switching stops the auto login", said.contains("login " + uid));
        assertEquals("player1", ((TextView) page.findViewById(R.id.login_account_username)).getText().toString());
        // Opens the drop-down list of saved accounts.
        page.findViewById(R.id.login_account_select_chick).performClick();
        ListView list = (ListView) page.findViewById(R.id.account_list_view);
        // Robolectric does not lay out the list rows by itself, so populateItems creates them and
        // getChildAt(0) returns the first saved account.
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.delete_account_img).performClick();
        // Deleting the account that is shown also clears the name field.
        assertEquals("", ((TextView) page.findViewById(R.id.login_account_username)).getText().toString());
        for (PublicUserInfo user : AccountFileSystem.getInstance().getUserAccountList(game))
            assertFalse(user.username.equals("player1"));
    }

    @Test
    public void c_phoneCodeLogin() throws Exception {
        // loginForm skips the auto login, because the account is still saved from a_ if b_'s
        // deletion left others behind.
        Activity page = loginForm();
        page.findViewById(R.id.phone_login_layout).performClick();
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        // Ten digits, one short of a mobile number, so the SDK refuses it with a toast and sends
        // no request, which leaves smsCodes empty.
        type(page, R.id.login_account_username, "1380013800");
        page.findViewById(R.id.login_get_code).performClick();
        pause(300);
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        assertTrue("no code was asked for", account.smsCodes.isEmpty());

        type(page, R.id.login_account_username, "13800138000");
        TextView getCode = (TextView) page.findViewById(R.id.login_get_code);
        getCode.performClick();
        // Polls about 5 s at most until the server has stored a code for this number.
        for (int i = 0; i < 250 && !account.smsCodes.containsKey("13800138000"); i++)
            pause(20);
        // The extra 100 ms lets the countdown label update on the looper.
        pause(100);
        // The button now shows a countdown in seconds and cannot be clicked again until it ends.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("已发送 \\(\\d+s\\)"));
        assertFalse(getCode.isClickable());
        // The code the server drew is read back from its map, which is how the test plays the
        // phone.
        type(page, R.id.login_account_password, account.smsCodes.get("13800138000"));
        page.findViewById(R.id.login_account_login).performClick();
        waitFor("login ");
        // Phone login yields exactly one line, whose uid belongs to the server record carrying
        // this phone.
        assertEquals("[login " + uidOf("phone", "13800138000") + "]", said.toString());
    }

    @Test
    public void d_registerWithTheAgreementThenLogIn() throws Exception {
        Activity page = loginForm();
        // Switches the form to its register page.
        page.findViewById(R.id.register_view).performClick();
        type(page, R.id.register_account_username, "newbie");
        type(page, R.id.register_account_password, "abc12345");
        type(page, R.id.register_confirm_account_password, "abc12345");
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(false);
        page.findViewById(R.id.register_account_register).performClick();
        assertEquals("请勾选以上协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.register_account_register).performClick();
        waitFor("login ");
        // Registering also logs in. uidOf looks the new id up by username, so a missing account
        // compares as "login null".
        assertEquals("[login " + uidOf("username", "newbie") + "]", said.toString());
    }

    @Test
    public void e_fastRegisterTakesTheServersName() throws Exception {
        loginForm(); // the game asks for a login, then opens the fast-register page
        // jumpPage starts another LoginActivity, and nextPage destroys the form loginForm opened
        // before building it.
        LdSdkManger.getInstance().jumpPage(game, "", 24);
        Activity page = nextPage();
        TextView name = (TextView) page.findViewById(R.id.register_account_username);
        // Waits for the field to fill with the name the server proposes.
        for (int i = 0; i < 250 && name.getText().length() == 0; i++)
            pause(20);
        // The proposed name is "ld" followed by eight digits.
        assertTrue(name.getText().toString().matches("ld\\d{8}"));
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.register_account_register).performClick();
        // Registering brings up a dialog holding ld_submit_btn, and the loop waits until it has
        // one.
        for (int i = 0; i < 250 && ShadowDialog.getLatestDialog().findViewById(R.id.ld_submit_btn) == null; i++)
            pause(20);
        ShadowDialog.getLatestDialog().findViewById(R.id.ld_submit_btn).performClick(); // "I have saved it"
        waitFor("login ");
        // The name is read after login, so it is the one that was registered.
        assertEquals("[login " + uidOf("username", name.getText().toString()) + "]", said.toString());
    }

    @Test
    public void f_forgottenPasswordIsResetByPhoneThenLogsIn() throws Exception {
        // Gives player1 a phone on the server so the reset can reach it. l_ reuses this phone
        // later.
        account.accounts.get(uid).put("phone", "13900139000");
        Activity page = loginForm();
        page.findViewById(R.id.login_account_forget_password).performClick();
        type(page, R.id.register_phone_number, "13900139000");
        page.findViewById(R.id.find_account_password_get_code).performClick();
        for (int i = 0; i < 250 && !account.smsCodes.containsKey("13900139000"); i++)
            pause(20);
        type(page, R.id.register_phone_code, account.smsCodes.get("13900139000"));
        // "short" breaks the 8-16 character, letters-and-digits rule, so a toast shows and nothing
        // is reset.
        type(page, R.id.register_account_password, "short");
        page.findViewById(R.id.forget_phone_password).performClick();
        assertEquals("密码8-16个字符，必须包含数字和字母", ShadowToast.getTextOfLatestToast());
        // This new password is what k_ and l_ log in with later.
        type(page, R.id.register_account_password, "newpass88");
        page.findViewById(R.id.forget_phone_password).performClick();
        // Waits for the success page that carries jump_login_btn.
        for (int i = 0; i < 250 && page.findViewById(R.id.jump_login_btn) == null; i++)
            pause(20);
        // Back on the login form, logging in with the new password proves that the reset took
        // effect.
        page.findViewById(R.id.jump_login_btn).performClick();
        type(page, R.id.login_account_username, "player1");
        type(page, R.id.login_account_password, "newpass88");
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.login_account_login).performClick();
        waitFor("login " + uid);
    }

    private Activity openLogin() {
        // Registers a fresh callback on every open. Only lines reach `said`; the assertions inside
        // loginSuccess check the sign and the timestamp.
        LdSdkManger.getInstance().showLoginView(game, new LoginCallBack() {
            public void loginSuccess(String uid, String timestamp, String sign) {
                said.add("login " + uid);
                assertEquals(uid, account.tokens.get(sign));
                assertFalse(timestamp.isEmpty());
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
        });
        // Runs the work that showLoginView posted so the LoginActivity intent exists before
        // nextPage reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return nextPage();
    }

    @Test
    public void g_scanCodeLoginPollsUntilThePhoneConfirms() throws Exception {
        Activity page = loginForm();
        // Switches to QR-code login, which asks the server for a code and then polls it.
        page.findViewById(R.id.qrcode_login).performClick();
        // Waits until the server has created a QR entry.
        for (int i = 0; i < 250 && account.qrCodes.isEmpty(); i++)
            pause(20);
        // 2500 ms lets at least one poll see the first state and leave the page unchanged.
        pause(2500); // one poll: not scanned yet
        JSONObject qr = account.qrCodes.values().iterator().next();
        // The object is changed in the server's map in place, so later polls read the new state.
        qr.put("state", 24); // the LD app scans it
        // Waits for a later poll to switch the page to its scan-success layout.
        for (int i = 0; i < 250 && page.findViewById(R.id.scan_success_layout).getVisibility() != View.VISIBLE; i++)
            pause(20);
        assertEquals(View.VISIBLE, page.findViewById(R.id.scan_success_layout).getVisibility());
        // Scanning alone tells the game nothing yet.
        assertTrue(said.isEmpty());
        // The confirmed state carries the uid, and the next poll turns it into a login for
        // player1.
        qr.put("state", 200).put("uid", uid); // and the player confirms there
        waitFor("login " + uid);
        assertTrue(page.isFinishing());
    }

    @Test
    public void h_registerThenBindThePhoneWhenInitAsksForIt() throws Exception {
        // The flag is set straight on the cached init result. finally restores 0 so later tests
        // see the default.
        AccountApiImpl.getInstance().getInitResult().bindPhoneReg = 1; // as initSdk answers for such a game
        try {
            Activity page = loginForm();
            page.findViewById(R.id.register_view).performClick();
            type(page, R.id.register_account_username, "binder");
            type(page, R.id.register_account_password, "abc12345");
            type(page, R.id.register_confirm_account_password, "abc12345");
            ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
            page.findViewById(R.id.register_account_register).performClick();
            // Instead of a login answer, registration now leads to the bind-phone page.
            for (int i = 0; i < 250 && page.findViewById(R.id.bind_phone_number) == null; i++)
                pause(20);
            type(page, R.id.bind_phone_number, "13700137000");
            page.findViewById(R.id.bind_phone_get_code).performClick();
            for (int i = 0; i < 250 && !account.smsCodes.containsKey("13700137000"); i++)
                pause(20);
            type(page, R.id.bind_phone_code, account.smsCodes.get("13700137000"));
            page.findViewById(R.id.submit_btn).performClick();
            // The game hears of the login only after the phone is bound.
            waitFor("login ");
            assertEquals("[login " + uidOf("username", "binder") + "]", said.toString());
            // The server record now holds the bound phone.
            assertEquals("13700137000", account.accounts.get(uidOf("username", "binder")).getString("phone"));
        } finally {
            AccountApiImpl.getInstance().getInitResult().bindPhoneReg = 0;
        }
    }

    @Test
    public void i_realNameDialogAfterLoginWhenTheServerAsks() throws Exception {
        // finally restores 0 so j_ and the later tests log in without the real-name step.
        AccountApiImpl.getInstance().getInitResult().isRealAuth = 2; // real name required, no close button
        try {
            Activity page = loginForm();
            type(page, R.id.login_account_username, "newbie");
            type(page, R.id.login_account_password, "abc12345");
            ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
            page.findViewById(R.id.login_account_login).performClick();
            // Waits until the login page has finished after the password login.
            for (int i = 0; i < 250 && !page.isFinishing(); i++)
                pause(20);
            // Gives the delayed real-name step time to start its host page.
            pause(1300);
            assertTrue("the game is told only after the real-name check", said.isEmpty());
            // nextPage builds the LoginActivity that the SDK started to host the real-name dialog.
            nextPage(); // the SDK's host page for the dialog
            pause(300);
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.ld_login_account_verify_name)).setText("李四");
            ((EditText) dialog.findViewById(R.id.ld_login_account_verify_id_card)).setText("110101199001011234");
            dialog.findViewById(R.id.ld_login_account_verify_submit).performClick();
            // Submitting the dialog is what finally reports the login to the game.
            waitFor("login " + uidOf("username", "newbie"));
            // The server stored the name sent from the dialog.
            assertEquals("李四", account.accounts.get(uidOf("username", "newbie")).getString("realname"));
        } finally {
            AccountApiImpl.getInstance().getInitResult().isRealAuth = 0;
        }
    }

    @Test
    public void j_weChatThroughTheLdAppAfterTheAgreementPage() throws Exception {
        // Turns on the WeChat button through the init result. finally turns it off again.
        AccountApiImpl.getInstance().getInitResult().wxLogin = 1;
        try {
            Activity page = loginForm();
            // The privacy link opens a dialog whose WebView loads the policy page.
            page.findViewById(R.id.privacy_policy).performClick(); // the privacy page first
            Dialog privacy = ShadowDialog.getLatestDialog();
            assertEquals("https://www.vendor.example/html/privacy.html",
                    shadowOf((WebView) privacy.findViewById(R.id.account_content_agreement)).getLastLoadedUrl());
            // Its back button closes the dialog again.
            privacy.findViewById(R.id.account_back).performClick();
            assertFalse(privacy.isShowing());
            ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(false);
            page.findViewById(R.id.wx_login).performClick();
            page.findViewById(R.id.confirm_btn).performClick(); // AgreementAgreeView: agree, and WeChat login goes on
            // Agreeing there also checks the box on the form.
            assertTrue(((CheckBox) page.findViewById(R.id.register_accept_agreement)).isChecked());
            pause(300);
            // the LD app signs the player in with WeChat and answers with its broadcast
            Intent result = new Intent("ld_qq_wx_empower").putExtra("isLogin", true)
                    .putExtra("resultData", "{\"loginType\":\"wx\",\"openId\":\"wx-open-1\",\"appId\":\"wxapp\"}");
            // Sends the broadcast the SDK waits for, with the same action and extras. The openId
            // then leads to the account that uidOf finds by wxOpenId.
            game.sendBroadcast(result);
            waitFor("login ");
            assertEquals("[login " + uidOf("wxOpenId", "wx-open-1") + "]", said.toString());
            assertTrue(page.isFinishing());
        } finally {
            AccountApiImpl.getInstance().getInitResult().wxLogin = 0;
        }
    }

    @Test
    public void k_captchaWhenTheServerAsksThenTheLoginIsRetriedWithTheAnswer() throws Exception {
        // Makes the server answer login with a captcha. finally turns it off so l_ logs in
        // normally.
        account.captchaOnLogin = true;
        try {
            Activity page = loginForm();
            type(page, R.id.login_account_username, "player1");
            type(page, R.id.login_account_password, "newpass88");
            ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
            page.findViewById(R.id.login_account_login).performClick();
            // The null check comes first because there may be no dialog at all yet.
            for (int i = 0; i < 250 && (ShadowDialog.getLatestDialog() == null
                    || ShadowDialog.getLatestDialog().findViewById(R.id.small_img_code_edittext) == null); i++)
                pause(20);
            Dialog captcha = ShadowDialog.getLatestDialog();
            EditText answer = (EditText) captcha.findViewById(R.id.small_img_code_edittext);
            TextView notice = (TextView) captcha.findViewById(R.id.toast_tv);
            answer.setText("0000"); // never right: the codes are 1000-9999
            captcha.findViewById(R.id.submit_btn).performClick();
            for (int i = 0; i < 250 && notice.getText().length() == 0; i++)
                pause(20);
            // A wrong answer shows an error inside the dialog and does not close it.
            assertEquals("验证码错误", notice.getText().toString());
            // The dialog stays open and the game has heard nothing.
            assertTrue(captcha.isShowing() && said.isEmpty());
            // Takes whichever entry the captchas map yields first.
            answer.setText(account.captchas.values().iterator().next()); // the new code the server drew
            captcha.findViewById(R.id.submit_btn).performClick();
            waitFor("login " + uid);
            // A right answer retries the login, which closes the dialog.
            assertFalse(captcha.isShowing());
        } finally {
            account.captchaOnLogin = false;
        }
    }

    @Test
    public void l_verifyThePhoneBySmsWhenTheServerAsksThenLogIn() throws Exception {
        account.accounts.get(uid).put("phoneCheck", true); // its phone is 13900139000 since f_
        Activity page = loginForm();
        type(page, R.id.login_account_username, "player1");
        type(page, R.id.login_account_password, "newpass88");
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.login_account_login).performClick();
        // Instead of a login answer, the SDK shows the SMS verification page.
        for (int i = 0; i < 250 && page.findViewById(R.id.verify_phone_get_code) == null; i++)
            pause(20);
        // The game hears nothing until the phone is verified.
        assertTrue(said.isEmpty());
        page.findViewById(R.id.verify_phone_get_code).performClick();
        for (int i = 0; i < 250 && !account.smsCodes.containsKey("13900139000"); i++)
            pause(20);
        // The code sent to the phone set in f_ is entered on the page.
        type(page, R.id.verify_phone_code, account.smsCodes.get("13900139000"));
        page.findViewById(R.id.submit_verify_btn).performClick();
        waitFor("login " + uid);
        // After verification the server removes the flag from the account.
        assertFalse(account.accounts.get(uid).has("phoneCheck"));
    }

    @Test
    public void m_weChatWithoutTheLdAppOffersToDownloadAndInstallIt() throws Exception {
        // Points the phone-store download at the local server, so the APK is fetched from there.
        ApiConfig.getInstance().setPhoneStoreUrl(account.url + "sdkres/phonestore");
        AccountApiImpl.getInstance().getInitResult().wxLogin = 1;
        try {
            // Without the LD app installed, WeChat login shows the install dialog, and the helper
            // waits for it.
            Dialog install = weChatDialog(R.id.install_apk_btn);
            assertEquals("安装雷电游戏中心", ((TextView) install.findViewById(R.id.title_tv)).getText().toString());
            install.findViewById(R.id.install_apk_btn).performClick();
            // Clicking install shows the download progress at once.
            assertEquals(View.VISIBLE, install.findViewById(R.id.download_apk_progress_layout).getVisibility());
            Intent installer = null; // the LD app is fetched from the server's download link, then handed over
            // Polls until the SDK starts an activity, which should be the package installer.
            for (int i = 0; i < 250 && installer == null; i++) {
                pause(20);
                installer = shadowOf(game.getApplication()).getNextStartedActivity();
            }
            assertEquals("application/vnd.android.package-archive", installer.getType());
            // Handing over to the installer closes the dialog and tells the game nothing.
            assertFalse(install.isShowing());
            assertTrue(said.isEmpty());
        } finally {
            AccountApiImpl.getInstance().getInitResult().wxLogin = 0;
        }
    }

    @Test
    public void n_weChatWithAnOldLdGameCentreAsksToUpdateIt() throws Exception {
        // Registers only the game centre's login activity, so the app looks installed.
        shadowOf(game.getPackageManager()).addActivityIfNotPresent( // the game centre, with its login page only
                new ComponentName("com.android.flysilkworm", "com.android.accountmanager.LoginActivity"));
        // A provider at the store authority, answered by OldLdStore.
        ProviderInfo store = new ProviderInfo(); // its account provider, served by its own package
        store.authority = ProviderUtils.LD_STORE_PROVIDER_NAME;
        store.packageName = ProviderUtils.LD_STORE_PACKAGE_NAME;
        store.name = OldLdStore.class.getName();
        shadowOf(game.getPackageManager()).addOrUpdateProvider(store);
        // Creating the provider through Robolectric makes resolver calls to that authority reach
        // it.
        Robolectric.buildContentProvider(OldLdStore.class).create(store);
        AccountApiImpl.getInstance().getInitResult().wxLogin = 1;
        try {
            // With an older store installed, WeChat login asks for an update instead of logging
            // in.
            Dialog update = weChatDialog(R.id.dialog_confirm_button);
            assertEquals("需要更新游戏中心", ((TextView) update.findViewById(R.id.dialog_desc_tv)).getText().toString());
            // From here on, starting an activity that nothing resolves throws, as it would on a
            // device.
            shadowOf(game.getApplication()).checkActivities(true); // as on a device: a page that isn't there is refused
            update.findViewById(R.id.dialog_confirm_button).performClick();
            // The confirm click must still close the dialog, even though no store page resolves.
            assertFalse(update.isShowing());
        } finally {
            AccountApiImpl.getInstance().getInitResult().wxLogin = 0;
        }
    }

    /** The LD store app's provider, of a version older than the one its QQ/WeChat login needs. */
    public static class OldLdStore extends LdStoreProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Other methods pass through unchanged. For "version" the answer is replaced with a
            // fixed lower number.
            Bundle answer = super.call(method, arg, extras);
            if (method.equals("version"))
                answer.putInt("version", 33300);
            return answer;
        }
    }

    /** WeChat login from the login form, until a dialog with the given view shows. */
    private Dialog weChatDialog(int viewId) throws Exception {
        Activity page = loginForm();
        ((CheckBox) page.findViewById(R.id.register_accept_agreement)).setChecked(true);
        page.findViewById(R.id.wx_login).performClick();
        // Waits about 5 s at most for a showing dialog that contains the requested view; a test
        // fails later if none appears.
        for (int i = 0; i < 250 && (ShadowDialog.getLatestDialog() == null
                || ShadowDialog.getLatestDialog().findViewById(viewId) == null); i++)
            pause(20);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the login form, leaving the auto login of the account saved last. */
    private Activity loginForm() {
        // A saved account opens the auto-login view, and clicking change account stops it and
        // shows the form; with no saved account the page already is the form.
        Activity page = openLogin();
        if (page.findViewById(R.id.login_change_account) != null)
            page.findViewById(R.id.login_change_account).performClick();
        return page;
    }

    /** Opens the LoginActivity the game started; the one before it is gone by then, as on a device. */
    private Activity nextPage() {
        // Destroying the earlier page first mirrors a device, where it is gone once the next one
        // starts.
        if (pageController != null)
            pageController.pause().stop().destroy();
        // Builds the page from the next intent started from the game's application.
        pageController = Robolectric.buildActivity(LoginActivity.class, shadowOf(game.getApplication()).getNextStartedActivity());
        return pageController.setup().get();
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Sleeps in real time while advancing looper time by the same 20 ms steps, so background
     * requests and delayed tasks both progress. ms rounds up to a multiple of 20: pause(30) runs
     * two steps, and pause(0) returns at once.
     */
    private static void pause(int ms) throws InterruptedException {
        for (int i = 0; i < ms; i += 20) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the line, or with "login " for any login answer. */
    private void waitFor(String line) throws InterruptedException {
        // Up to 250 steps, about 5 s. The line "login " is special: any line at all satisfies it,
        // including a "login fail" line, so callers then compare the whole list.
        for (int i = 0; i < 250 && !said.contains(line) && !(line.equals("login ") && !said.isEmpty()); i++)
            pause(20);
        // On failure the message shows everything said and the latest toast.
        assertTrue(line + " in " + said + " toast " + ShadowToast.getTextOfLatestToast(), said.contains(line) || line.equals("login ") && !said.isEmpty());
    }

    private static String uidOf(String field, String value) {
        // Returns the uid of the first server record whose field equals value, or null if none
        // does.
        for (JSONObject user : account.accounts.values())
            if (value.equals(user.optString(field)))
                return user.optString("uid");
        return null;
    }

    private static int freePort() throws Exception {
        // Port 0 makes the system pick a free port, which is read and released for the server to
        // bind.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
