/*
 * Starts three local HTTP servers once per class on free ports. Before each test it points every
 * SDK endpoint at them and builds a plain Activity to act as the game. Each test calls the real
 * SDK singletons, then polls with pause, which sleeps 20 ms and drains the main looper, until a
 * listener list, a server-side record or a file shows the result, usually for at most 250 or 500
 * rounds. The helpers signIn, startAnalytics and showUpdatePage each begin with init, so the SDK
 * is inited again at every step. Reflection clears or sets singletons and private flags to act out
 * a fresh process start.
 */
package com.ld.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.example.wanyu.R;
import com.ld.analytics.sdk.AnalyticsInitInfo;
import com.ld.analytics.sdk.LdAnalyticsSdkMgr;
import com.ld.analytics.sdk.LdApiManager;
import com.ld.analytics.sdk.SensorsDataAPI;
import com.ld.sdk.account.AccountApiImpl;
import com.ld.sdk.account.api.AccountFileSystem;
import com.ld.sdk.account.api.AccountMgr;
import com.ld.sdk.account.api.ApiConfig;
import com.ld.sdk.account.api.InitCallBack;
import com.ld.sdk.account.api.LoginCallBack;
import com.ld.sdk.account.api.result.GameInfoBean;
import com.ld.sdk.account.api.result.InitResult;
import com.ld.sdk.account.db.UserDataBase;
import com.ld.sdk.account.entry.info.InitInfo;
import com.ld.sdk.account.entry.info.PublicUserInfo;
import com.ld.sdk.account.entry.info.Session;
import com.ld.sdk.account.listener.GameInfoListener;
import com.ld.sdk.account.listener.LoginListener;
import com.ld.sdk.account.listener.RequestListener;
import com.ld.sdk.account.listener.UploadImageListListener;
import com.ld.sdk.account.listener.UploadImageListener;
import com.ld.sdk.account.security.DebugDetector;
import com.ld.sdk.account.security.EmulatorDetector;
import com.ld.sdk.account.utils.ProviderUtils;
import com.ld.sdk.account.utils.SpChannelUtil;
import com.ld.sdk.analytics.AnalyticsManager;
import com.ld.sdk.common.util.FunnelReporter;
import com.ld.sdk.common.util.SpUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.LdAccountServer;
import server.LdStoreProvider;
import server.OssServer;
import server.PluginAnalyticsServer;

/**
 * The LD SDK's background services through the real classes against the stand-ins: the plugin update check, the app
 * update, analytics, funnel and data reports, image upload, the local account store, the channel file, trusted devices,
 * a test-mode start and the device checks.
 * The SDK keeps its state for the life of the process; each test sets what its job reads.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
    /**
     * The app secret that the account server is started with and the SDK is inited with; it is
     * also passed to onReportRoleInfo.
     */
    private static final String SECRET = "bg-app-secret";
    /**
     * The servers live for the whole class, so what they record (plugin checks, batches, reports,
     * objects) builds up across tests. Tests therefore count or search these records instead of
     * expecting them empty.
     */
    private static LdAccountServer account;
    private static PluginAnalyticsServer collector;
    private static OssServer oss;
    private static String collectorUrl, ossUrl;
    /**
     * A bare Activity built fresh in setUp, acting as the game in every call.
     */
    private Activity game;

    @BeforeClass
    public static void startServers() throws Exception {
        // Each server gets its own free port, asked for just before it starts.
        int port = freePort();
        collector = new PluginAnalyticsServer(port);
        collectorUrl = "http://127.0.0.1:" + port;
        port = freePort();
        oss = new OssServer(port);
        ossUrl = "http://127.0.0.1:" + port;
        // The account server for game id 1001, the id that the plugin check and analytics are
        // later expected to carry.
        account = new LdAccountServer(freePort(), "1001", SECRET, null);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        account.stop();
        oss.stop();
        collector.stop();
    }

    @Before
    public void setUp() {
        // Every endpoint is set again before each test, because some tests replace one and the SDK
        // keeps these settings for the life of the process.
        TestHostInfo host = new TestHostInfo();
        host.loginHost = account.url;
        host.activityHost = account.url;
        LdSdkManger.getInstance().setTestHost(host);
        ApiConfig config = ApiConfig.getInstance();
        // The account server answers all five of the hosts set here.
        config.setHostUrl(account.url);
        config.setWelfareUrl(account.url);
        config.setData_host_url(account.url);
        config.setLdDataHost(account.url);
        config.setFunnelUrl(account.url);
        // Plugin checks go to the collector; the store's policy, endpoint and public URLs go to
        // OssServer.
        config.setPluginUpdateUrl(collectorUrl + "/common/app-version-update");
        config.setOssPolicyUrl(ossUrl + "/aliyun/oss/policy");
        config.setOssEndpoint(ossUrl);
        config.setOssPublicUrl(ossUrl + "/ldstore/");
        // Analytics batches and their whitelist come from the collector as well.
        LdApiManager.getInstance().setHost(collectorUrl);
        // Resets the offer to version 0 with no URL, which the first test expects to mean no newer
        // plugin.
        collector.offerPlugin(0, null);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // room on the device's disks (Robolectric reports none), where the downloads pre-allocate their files
        ShadowStatFs.registerStats(game.getApplicationInfo().dataDir, 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(game.getExternalCacheDir(), 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void pluginCheckWithNoNewerPluginRunsTheBuiltInSdk() throws Exception {
        // Counted first so the assertions read only the check this test causes, since earlier
        // tests share the list.
        int checks = collector.pluginChecks.size();
        LdSdkManger.getInstance().impl = null; // as at a game's start
        assertEquals("[ok]", init().toString());
        // The body of the check names the running version 2490, the update type and the game id.
        assertEquals("2490 sdk 1001", collector.pluginChecks.get(checks).getString("appVersion") + " "
                + collector.pluginChecks.get(checks).getString("update_type") + " "
                + collector.pluginChecks.get(checks).getString("appId")); // the manifest's LD_GAME_ID
        // With no plugin, the built-in SdkApiImpl serves calls and no plugin class loader exists.
        assertTrue(LdSdkManger.getInstance().impl instanceof SdkApiImpl);
        assertNull(PluginManager.getInstance().getDexClassLoader());
    }

    @Test
    public void aNewerPluginIsDownloadedButRefusedWithoutTheMakersSignature() throws Exception {
        String so = Build.SUPPORTED_ABIS[0] + "/libld-sdk.so"; // in a folder with no entry of its own
        // The collector serves a plugin zip whose APK is plain text and whose native library sits
        // in an ABI folder.
        collector.files.put("/plugin/2491/ldsdk_plug.zip", zip("ldsdk.apk", "not signed by the maker", so, "native code"));
        Field loaded = PluginManager.class.getDeclaredField("isLoadPlug");
        loaded.setAccessible(true);
        loaded.set(PluginManager.getInstance(), true); // as when the maker's plugin was loaded earlier in this process
        // Version 2491 is newer than the running 2490, so the SDK downloads it.
        collector.offerPlugin(2491, collectorUrl + "/plugin/2491/ldsdk_plug.zip");
        LdSdkManger.getInstance().impl = null;
        assertEquals("[ok]", init().toString());
        File dir = new File(game.getApplicationInfo().dataDir, "ldsdk");
        // The zip is saved in the data dir's ldsdk folder, with the version appended to its name.
        assertTrue("downloaded and kept under its version", new File(dir, "ldsdk_plug.zip2491").isFile());
        // Both the APK and the library in its nested folder are unpacked, even though the zip has
        // no entry for the folder itself.
        assertTrue("unpacked", new File(dir, "ldsdk.apk").isFile() && new File(dir, so).isFile());
        // refused at the signature check: none of its assets or classes are loaded, the built-in SDK runs
        assertNull(PluginManager.getInstance().getAssetManager());
        assertNull(PluginManager.getInstance().getDexClassLoader());
        // The load flag in the SDK's preferences stays false.
        assertFalse(SpUtils.getBooleanValue(game, "ld_plug_load"));
        assertEquals("its native library is not handed out", "", PluginManager.getInstance().getSoLibraryPath());
        assertTrue(LdSdkManger.getInstance().impl instanceof SdkApiImpl);
    }

    @Test
    public void aPluginCheckAnsweredWithAPageNotJsonFallsBackToTheBuiltInSdk() throws Exception {
        // A server on any free port that answers every path with an HTML page and status 200.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] page = "<html>busy</html>".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            }
        });
        busy.start();
        try {
            // Only the plugin check goes there; setUp points it back before the next test.
            ApiConfig.getInstance().setPluginUpdateUrl("http://127.0.0.1:" + busy.getAddress().getPort() + "/common/app-version-update");
            LdSdkManger.getInstance().impl = null;
            assertEquals("[ok]", init().toString());
            assertTrue(LdSdkManger.getInstance().impl instanceof SdkApiImpl);
        } finally {
            // Stopped in finally with no delay, even when an assertion fails.
            busy.stop(0);
        }
    }

    @Test
    public void aPluginDownloadFailureFallsBackToTheBuiltInSdk() throws Exception {
        collector.offerPlugin(2492, collectorUrl + "/plugin/2492/ldsdk_plug.zip"); // not served: 404
        LdSdkManger.getInstance().impl = null;
        assertEquals("[ok]", init().toString());
        // A failed download leaves no versioned file behind.
        assertFalse(new File(game.getApplicationInfo().dataDir, "ldsdk/ldsdk_plug.zip2492").exists());
        assertTrue(LdSdkManger.getInstance().impl instanceof SdkApiImpl);
    }

    @Test
    public void aNewerAppIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        // 300 KiB of repeatable random bytes, compared byte for byte with what the installer is
        // handed.
        byte[] apk = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(apk);
        collector.files.put("/app/game-2.apk", apk);
        // Offers app version 3 against this app's 0, which opens the update page.
        Activity page = showUpdatePage(3, collectorUrl + "/app/game-2.apk");
        TextView progress = (TextView) page.findViewById(R.id.progress_text);
        page.findViewById(R.id.download_btn).performClick();
        Intent install = null;
        // Up to 250 rounds. Each round moves the clock 100 ms so the throttled progress updates
        // run, then checks whether an install activity was started.
        for (int i = 0; i < 250 && install == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the progress is told at most twice a second
            install = shadowOf(game.getApplication()).getNextStartedActivity();
        }
        // The progress line must read as a download in progress; its current text serves as the
        // assertion message.
        assertTrue(progress.getText().toString(), progress.getText().toString().startsWith("更新包下载中..."));
        assertEquals("下载完成，等待安装 安装", ((TextView) page.findViewById(R.id.update_title_tv)).getText() + " "
                + ((Button) page.findViewById(R.id.download_btn)).getText());
        // The installer is asked to view the file as an APK.
        assertEquals(Intent.ACTION_VIEW + " application/vnd.android.package-archive", install.getAction() + " " + install.getType());
        // The file is handed over through the app's own FileProvider authority, not as a file
        // path.
        assertEquals("com.example.wanyu.ldsdk.fileprovider", install.getData().getAuthority());
        InputStream handed = game.getContentResolver().openInputStream(install.getData()); // what the installer reads
        ByteArrayOutputStream read = new ByteArrayOutputStream();
        // Reads the provider stream to its end one byte at a time.
        for (int b = handed.read(); b != -1; b = handed.read())
            read.write(b);
        assertTrue(Arrays.equals(apk, read.toByteArray()));
    }

    @Test
    public void aFailedUpdateDownloadOffersARetry() throws Exception {
        Activity page = showUpdatePage(3, collectorUrl + "/app/none.apk"); // not served: 404
        Button download = (Button) page.findViewById(R.id.download_btn);
        download.performClick();
        // Waits up to 250 rounds for the download button to be shown again.
        for (int i = 0; i < 250 && !download.isShown(); i++)
            pause();
        // A failure shows the error text and relabels the button as a retry.
        assertEquals("下载出错 重新更新", ((TextView) page.findViewById(R.id.progress_text)).getText() + " " + download.getText());
    }

    @Test
    public void aCancelledUpdateIsNotOfferedAgain() throws Exception {
        // With offered version 2, the update page has a cancel button.
        Activity page = showUpdatePage(2, collectorUrl + "/app/none.apk");
        assertEquals("取消", ((Button) page.findViewById(R.id.cancel_btn)).getText().toString());
        page.findViewById(R.id.cancel_btn).performClick();
        pause();
        assertNotNull("the login page follows", page.findViewById(R.id.login_account_username));
        // Opening login again after a cancel must not show the update page a second time.
        LdSdkManger.getInstance().showLoginView(game, login);
        pause();
        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals(-1, next.getIntExtra("pageId", -1)); // the login page, not the update page
    }

    @Test
    public void analyticsEventsArePostedInBatchesFilteredByTheWhitelist() throws Exception {
        // Only the two event names given pass the collector's whitelist.
        startAnalytics("ld_game_sdk", "ld_game_sdk_action");
        AnalyticsManager analytics = AnalyticsManager.getInstance();
        // A timed record named ldsdk_bg_check, ended with no extra data; the test expects it
        // posted with that name set to true.
        analytics.endRecord(game, analytics.startRecord("ldsdk_bg_check", "检查"), null);
        // A click becomes an ldsdk_on_click property under the action event.
        analytics.reportClick("bg-click");
        // Sent straight to the analytics SDK under a name that is not on the whitelist.
        LdAnalyticsSdkMgr.getInstance().onReportedData("not_listed");
        JSONObject click = posted("ld_game_sdk_action", "ldsdk_on_click", "bg-click");
        JSONObject init = posted("ld_game_sdk", "ldsdk_bg_check", "true");
        // $os and game_id are the whitelisted attributes, and game_id is expected as 1001, not the
        // 3 given to the analytics init.
        assertEquals("Android 1001", click.getString("$os") + " " + click.getString("game_id"));
        assertFalse("attributes off the whitelist are dropped", init.has("$model"));
        // posted gives up after 20 flush rounds and returns null, so nothing named not_listed may
        // arrive in that time.
        assertNull(posted("not_listed", null, null));
    }

    @Test
    public void eventsWaitWhileTheCollectorIsDownAndGoWhenItIsBack() throws Exception {
        startAnalytics("ld_game_sdk_action");
        LdApiManager.getInstance().setHost("http://127.0.0.1:" + freePort()); // nothing listens there
        AnalyticsManager.getInstance().reportClick("bg-offline");
        for (int i = 0; i < 3; i++) // the sender's rounds while the collector is down
            sendNow();
        // The host is restored, and posted then forces more rounds until the kept click goes out.
        LdApiManager.getInstance().setHost(collectorUrl);
        assertNotNull(posted("ld_game_sdk_action", "ldsdk_on_click", "bg-offline"));
    }

    @Test
    public void funnelAndDataReportsReachTheirServers() throws Exception {
        // Whitelists the four report events that the data manager sends.
        startAnalytics("ld_report_register", "ld_report_login", "ld_report_role", "ld_report_purchase");
        // The funnel report goes to the account server, not the collector.
        FunnelReporter.reportFunnel(80011, "show");
        LdReportDataMgr reports = LdReportDataMgr.getInstance();
        reports.setRegister("player9", "account");
        reports.onLogin();
        // The role info is JSON text, and the report is expected to carry its roleid.
        reports.onReportRoleInfo("{\"roleid\":\"r9\"}", SECRET);
        // The purchase report is expected to carry o-9 as order_id.
        reports.setPurchase("alipay", "60 gems", "o-9", 6);
        assertNotNull(posted("ld_report_register", "account", "player9"));
        assertNotNull(posted("ld_report_login", null, null));
        assertNotNull(posted("ld_report_role", "roleid", "r9"));
        assertNotNull(posted("ld_report_purchase", "order_id", "o-9"));
        JSONObject funnel = null;
        for (int i = 0; i < 250 && funnel == null; i++) {
            pause();
            synchronized (account) {
                for (JSONObject report : account.reports)
                    if (report.optString("type").equals("funnel") && report.optString("mindex").equals("80011"))
                        funnel = report;
            }
        }
        // Throws NullPointerException if no matching funnel report arrived within 250 rounds.
        assertEquals("show", funnel.getString("event"));
    }

    @Test
    public void aReportWhoseAnswerBreaksOffIsToldNoAnswer() throws Exception {
        init();
        final ServerSocket cut = new ServerSocket(0); // answers each request with a body cut short
        new Thread() {
            public void run() {
                try {
                    // Serves connections one at a time until cut.close makes accept throw, which
                    // ends the thread.
                    while (true) {
                        Socket socket = cut.accept();
                        String head = "";
                        // Reads the request head one character at a time up to the blank line and
                        // ignores any body.
                        while (!head.endsWith("\r\n\r\n"))
                            head += (char) socket.getInputStream().read();
                        // Promises 10 body bytes, sends one and closes, so the reply breaks off
                        // mid-body.
                        socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\no".getBytes("UTF-8"));
                        socket.close();
                    }
                } catch (Exception e) { // closed
                }
            }
        }.start();
        ApiConfig.getInstance().setFunnelUrl("http://127.0.0.1:" + cut.getLocalPort());
        final List<String> told = new ArrayList<String>();
        // onFunnel is called directly on the account API with a recording listener, and its
        // request goes to the cutting server.
        AccountApiImpl.getInstance().onFunnel("80011", "show", listener(told));
        waitFor(told);
        cut.close();
        assertEquals("[0 ]", told.toString()); // not the answer to another request
    }

    @Test
    public void anAvatarIsPutToTheStoreThenSetOnTheAccountAndAFailedPutIsTold() throws Exception {
        String uid = signIn("player3", "secret3");
        File image = png("avatar.png");
        List<String> told = new ArrayList<String>();
        // One listener call reports the whole job, the store upload and the account update
        // together.
        AccountApiImpl.getInstance().onAvatarImageUpload(image.getPath(), null, upload(told));
        waitFor(told);
        assertEquals("[1000 修改成功]", told.toString());
        String key = null;
        // Finds the stored object by its avatar prefix and .png suffix; if several match, the last
        // one iterated wins.
        for (String object : oss.objects.keySet())
            if (object.startsWith("ldstore/appimg/avatar/") && object.endsWith(".png"))
                key = object;
        // The account's portrait URL is the store's base URL joined to the object key.
        assertEquals(ossUrl + "/" + key, account.accounts.get(uid).getString("portraiturl"));
        assertFalse("the public name keeps the storage token (the uid) out", key.contains(uid));

        told.clear();
        oss.securityTokens.clear(); // the store no longer honours the token the SDK holds
        // A feedback upload now meets the store's refusal.
        AccountApiImpl.getInstance().onFeedbackImageUpload(image.getPath(), null, upload(told));
        waitFor(told);
        // The failure message starts with the upload-failed text and ends with the store's error
        // code.
        assertTrue(told.toString(), told.get(0).startsWith("0 上传失败，") && told.get(0).endsWith("错误码 InvalidAccessKeyId"));
    }

    @Test
    public void twoImageBatchesUploadedAtOnceEachGetAllTheirImages() throws Exception {
        signIn("player6", "secret6");
        // Three images in the first batch, and the first two of them again in the second.
        List<String> images = Arrays.asList(png("a.png").getPath(), png("b.png").getPath(), png("c.png").getPath());
        final List<String> told = new ArrayList<String>();
        UploadImageListListener batch = new UploadImageListListener() {
            public void callBack(int state, String msg, List<String> urls) {
                // Records the state, the message and the number of distinct URLs, 0 when there are
                // none.
                told.add(state + " " + msg + " " + (urls == null ? 0 : new HashSet<String>(urls).size()));
            }
        };
        AccountApiImpl.getInstance().onFeedbackImageUpload(images, null, batch);
        // Started before the first batch can finish, so both run at once; each batch must get as
        // many distinct URLs as it has images.
        AccountApiImpl.getInstance().onFeedbackImageUpload(images.subList(0, 2), null, batch); // each: its distinct urls
        // Up to 500 rounds, until both batches have reported.
        for (int i = 0; i < 500 && told.size() < 2; i++)
            pause();
        // Sorted because the two batches may finish in either order.
        Collections.sort(told);
        assertEquals("[1 上传成功 2, 1 上传成功 3]", told.toString());
    }

    @Test
    public void savedAccountsSurviveARestartInTheFileAndInTheLdStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's shared storage
        // Drops the cached store singletons, so this test starts from a fresh read.
        restartStore();
        signIn("player4", "secret4");
        // Waits until the sign-in has been saved to the account list.
        for (int i = 0; i < 250 && !names(AccountFileSystem.getInstance().getUserAccountList(game)).contains("player4"); i++)
            pause();
        restartStore();
        UserDataBase.getInstance(game).deleteAllModels(); // another LD game: its own database, the shared file
        // With the database emptied, player4 can only come from the shared file.
        assertTrue(names(AccountFileSystem.getInstance().getUserAccountList(game)).contains("player4"));

        // A store provider registered under the store's package name.
        LdStoreProvider store = installStore(ProviderUtils.LD_STORE_PACKAGE_NAME);
        signIn("player5", "secret5");
        // Waits until the sign-in reaches the store's provider.
        for (int i = 0; i < 250 && store.userInfo.isEmpty(); i++)
            pause();
        restartStore();
        UserDataBase.getInstance(game).deleteAllModels();
        // Only player5 is listed: with the store present, player4 from the shared file no longer
        // shows.
        assertEquals("[player5]", names(AccountFileSystem.getInstance().getUserAccountList(game)).toString());
    }

    @Test
    public void anotherAppServingTheStoresAuthorityGetsNoAccounts() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        restartStore();
        // The same authority, served by another package.
        LdStoreProvider other = installStore("com.example.other");
        signIn("player7", "secret7");
        // Waits until player7 is the file's front user.
        for (int i = 0; i < 250 && !"player7".equals(frontUser()); i++)
            pause();
        assertEquals("player7", frontUser()); // kept in the shared file, as without the store
        // The provider under the foreign package received no account data.
        assertEquals("", other.userInfo);
    }

    @Test
    public void aChannelIsSavedOverAnEmptyChannelFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The channel file is at the path ApiConfig names, under external storage.
        File file = new File(Environment.getExternalStorageDirectory() + ApiConfig.getInstance().getChannelFile());
        file.getParentFile().mkdirs();
        new FileOutputStream(file).close(); // the channel file is there, but empty
        // Writing over the empty file must leave the channel readable again for this package.
        SpChannelUtil.setSpChannel(game.getPackageName(), "10-11");
        assertEquals("10-11", SpChannelUtil.getSpChannel(game, game.getPackageName()));
    }

    @Test
    public void trustedDeviceDeletionTellsFailure() throws Exception {
        String uid = signIn("player8", "secret8");
        String device = account.accounts.get(uid).getJSONObject("devices").keys().next(); // this one, since the login
        List<String> told = new ArrayList<String>();
        // The first deletion succeeds with 1000; deleting the same device again is answered with
        // 1001 because it is gone.
        AccountApiImpl.getInstance().delTrustDevice(device, listener(told));
        waitFor(told);
        AccountApiImpl.getInstance().delTrustDevice(device, listener(told));
        // The second answer is waited for separately, because told already holds the first.
        for (int i = 0; i < 500 && told.size() < 2; i++)
            pause();
        assertEquals("[1000 已删除, 1001 设备不存在]", told.toString());
    }

    @Test
    public void aTestModeStartAnswersTheGiftRequestAtOnceAndReportsUnderItsChannels() throws Exception {
        Field instance = AccountMgr.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The running AccountMgr is kept so finally can put it back for later tests.
        Object running = instance.get(null);
        instance.set(null, null); // a new start of the game, which names its game and channels (auto-init)
        try {
            InitInfo info = new InitInfo();
            // An auto-init with game id 1001 and channels 10 and 11, which the data report must
            // carry later.
            info.appSecret = SECRET;
            info.isAutoInit = true;
            info.gameId = "1001";
            info.channel = "10";
            info.sunChannel = "11";
            final List<String> told = new ArrayList<String>();
            AccountMgr.getInstance().init(game, info, listener(told));
            // Asked at once, before the init answer arrives.
            AccountMgr.getInstance().getGiftData(0, new GameInfoListener() {
                public void listener(GameInfoBean gameBean) {
                    told.add("gift " + gameBean);
                }
            });
            assertEquals("[gift null]", told.toString()); // the init data has not come yet
            // Then waits for the init listener's success.
            for (int i = 0; i < 250 && told.size() < 2; i++)
                pause();
            assertEquals("[gift null, 1000 ok]", told.toString());
            String uid = signIn("player9", "secret9");
            JSONObject report = null;
            // Polls the account server's reports for this user's ldDataReport.
            for (int i = 0; i < 250 && report == null; i++) {
                pause();
                synchronized (account) {
                    for (JSONObject sent : account.reports)
                        if (sent.optString("type").equals("ldDataReport") && sent.optString("userId").equals(uid))
                            report = sent;
                }
            }
            // channelId and pchannelId come from the two channels set at init.
            assertEquals("10 11", report.getString("channelId") + " " + report.getString("pchannelId"));
        } finally {
            // Restored even when an assertion fails.
            instance.set(null, running);
        }
    }

    @Test
    public void deviceChecksReadThisMachine() throws Exception {
        // Robolectric runs on the host JVM, so the /proc files read here describe the machine
        // running the tests.
        String cpu = new String(java.nio.file.Files.readAllBytes(new File("/proc/cpuinfo").toPath()), "UTF-8");
        // The detector is expected to report an emulator exactly when the CPU info names intel or
        // amd.
        assertEquals("an x86 machine passes for an emulator", cpu.toLowerCase().contains("intel") || cpu.toLowerCase().contains("amd"), EmulatorDetector.isEmulator(game));
        // A generic build fingerprint alone makes the device count as an emulator.
        ShadowBuild.setFingerprint("generic/sdk_gphone64/emu64:14/UE1A/1:userdebug/dev-keys");
        assertTrue(EmulatorDetector.isEmulator(game));
        boolean listened = false; // a connection to a port that some socket listens on for every address
        List<String[]> entries = new ArrayList<String[]>();
        // Each /proc/net/tcp line is split on spaces and colons: index 1 is the local address and
        // index 2 the local port, both in hex. The header line is skipped below.
        for (String line : java.nio.file.Files.readAllLines(new File("/proc/net/tcp").toPath()))
            entries.add(line.trim().split("[\\s:]+"));
        // Takes the first socket bound to all addresses (local address 00000000). listened becomes
        // true when another entry with a specific local address has the same local port, as an
        // accepted connection to that listener would. For example, entries 00000000:1F90 and
        // 0100007F:1F90 give true.
        for (String[] listener : entries.subList(1, entries.size()))
            if (listener[1].equals("00000000")) {
                for (String[] other : entries.subList(1, entries.size()))
                    listened |= !other[1].equals("00000000") && other[2].equals(listener[2]);
                break;
            }
        // The detector must agree with this reading of the same table.
        assertEquals(listened, DebugDetector.hasLocalListener());
    }

    /** Starts the analytics SDK on the collector, which lets through only these events. */
    private void startAnalytics(String... events) throws Exception {
        // Inits the account SDK first, and the analytics setup below follows it.
        init();
        collector.whitelist.clear();
        for (String event : events)
            collector.whitelist.put(event, Arrays.asList("$os", "game_id"));
        AnalyticsManager.getInstance().init(game.getApplication()); // once a process; so as at a new start:
        forget(SensorsDataAPI.class, "sInstance"); // (Robolectric drops its sender's timer after each test)
        AnalyticsInitInfo info = new AnalyticsInitInfo();
        info.gameId = "3";
        LdAnalyticsSdkMgr.getInstance().initSdk(game.getApplication(), info);
        // Waits until the SDK has loaded this whitelist, which shows when the first name is
        // reported and the unlisted x is not. At least one event name is needed, because events[0]
        // is read.
        for (int i = 0; i < 250 && (LdApiManager.getInstance().isReportData("x") || !LdApiManager.getInstance().isReportData(events[0])); i++)
            pause();
    }

    /** The properties of the event named so, with key = value, once the collector has it (null if it never comes). */
    private JSONObject posted(String event, String key, String value) throws Exception {
        // Up to 20 rounds: search the collector's batches under its lock, then force a send and
        // drain the main looper.
        for (int i = 0; i < 20; i++) {
            synchronized (collector) {
                for (JSONArray batch : collector.batches)
                    for (int j = 0; j < batch.length(); j++) {
                        JSONObject props = batch.getJSONObject(j).getJSONObject("properties");
                        // With key null, any event of that name matches; otherwise value must be
                        // non-null, because it is the one compared.
                        if (batch.getJSONObject(j).getString("event").equals(event) && (key == null || value.equals(props.optString(key))))
                            return props;
                    }
            }
            sendNow();
            pause();
        }
        return null;
    }

    /** The analytics sender's next round (its timer runs on the clock that Robolectric sets back for each test). */
    private static void sendNow() {
        // Runs the next task on the looper of the thread named SensorsDataAPI.Flush, if such a
        // thread exists.
        for (Looper looper : ShadowLooper.getAllLoopers())
            if (looper.getThread().getName().equals("SensorsDataAPI.Flush"))
                shadowOf(looper).runToNextTask();
    }

    private String signIn(String name, String password) throws Exception {
        init();
        // The account server creates the account and returns its uid, which tests use to look up
        // server-side state.
        String uid = account.addAccount(name, password);
        final List<String> told = new ArrayList<String>();
        AccountApiImpl.getInstance().accountLogin(name, password, new LoginListener() {
            public void callback(int code, String msg, Session session) {
                told.add(code + " " + msg);
            }
        });
        waitFor(told);
        // Every caller depends on a successful login, and any other answer fails here.
        assertEquals("[1000 登录成功]", told.toString());
        return uid;
    }

    private static UploadImageListener upload(final List<String> told) {
        return new UploadImageListener() {
            public void callBack(int state, String msg) {
                told.add(state + " " + msg);
            }
        };
    }

    private static RequestListener listener(final List<String> told) {
        return new RequestListener() {
            public void callback(int code, String msg) {
                told.add(code + " " + msg);
            }
        };
    }

    private File png(String name) throws Exception {
        File image = new File(game.getExternalCacheDir(), name);
        FileOutputStream out = new FileOutputStream(image);
        // A blank 64 by 64 bitmap written as PNG, which is enough for a valid image file.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return image;
    }

    /** The LD store's account provider stand-in, served by the app of this package. */
    private LdStoreProvider installStore(String packageName) {
        ProviderInfo info = new ProviderInfo();
        // Registered under the store's authority with the given package, so tests can pose as the
        // store or as another app.
        info.authority = ProviderUtils.LD_STORE_PROVIDER_NAME;
        info.packageName = packageName;
        info.name = LdStoreProvider.class.getName();
        shadowOf(game.getPackageManager()).addOrUpdateProvider(info);
        // Creates the provider instance that the resolver will reach; tests then read its
        // userInfo.
        return Robolectric.buildContentProvider(LdStoreProvider.class).create(info).get();
    }

    private String frontUser() {
        PublicUserInfo front = AccountFileSystem.getInstance().getFrontUser(game);
        // null when the file holds no front user.
        return front == null ? null : front.username;
    }

    /** As at a new start of the game: the store's files and database are read afresh. */
    private static void restartStore() throws Exception {
        // Only the cached singletons are cleared; the files and database on disk stay as they
        // were.
        forget(AccountFileSystem.class, "instance");
        forget(UserDataBase.class, "instance");
    }

    private static void forget(Class<?> type, String singleton) throws Exception {
        Field field = type.getDeclaredField(singleton);
        field.setAccessible(true);
        // Sets the named static field to null, using reflection so that private fields work too.
        field.set(null, null);
    }

    private static List<String> names(List<PublicUserInfo> users) {
        List<String> names = new ArrayList<String>();
        for (PublicUserInfo user : users)
            names.add(user.username);
        return names;
    }

    private static void waitFor(List<String> told) throws InterruptedException {
        // Up to 500 rounds, about ten seconds, or until the first answer arrives.
        for (int i = 0; i < 500 && told.isEmpty(); i++)
            pause();
    }

    /** Inits the SDK, the account server offering app version appCode (this one is 0), and opens the login. */
    private Activity showUpdatePage(int appCode, String downloadUrl) throws Exception {
        init();
        // Edits the init result the SDK already holds, so the next login view sees an offer of
        // version appCode.
        InitResult offer = AccountApiImpl.getInstance().getInitResult();
        offer.appCode = appCode;
        offer.isUpdate = 0;
        offer.appDownloadUrl = downloadUrl;
        LdSdkManger.getInstance().showLoginView(game, login);
        pause();
        Intent next = shadowOf(game.getApplication()).getNextStartedActivity();
        // 113 is the page id the test expects for the update page.
        assertEquals(113, next.getIntExtra("pageId", -1));
        // The update page is built as a LoginActivity from the started intent.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    /**
     * A login callback that ignores every answer, since the update tests look only at pages.
     */
    private final LoginCallBack login = new LoginCallBack() {
        public void loginSuccess(String uid, String timestamp, String sign) {
        }

        public void loginFail(String msg) {
        }

        public void loginLogout() {
        }

        public void exitGame() {
        }

        public void accountCancellation() {
        }
    };

    private List<String> init() throws Exception {
        final List<String> answers = new ArrayList<String>();
        // Each call inits again with the same secret, and the callback records ok or the failure
        // message.
        LdSdkManger.getInstance().init(game, SECRET, new InitCallBack() {
            public void onSuccess() {
                answers.add("ok");
            }

            public void onFail(String msg) {
                answers.add("fail " + msg);
            }
        });
        // Waits up to 250 rounds, then returns the list as it stands, which is empty if no answer
        // came.
        for (int i = 0; i < 250 && answers.isEmpty(); i++)
            pause();
        return answers;
    }

    /** A zip of these files: name, content, name, content ... */
    private static byte[] zip(String... files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        // Takes names and contents in pairs, so an odd argument count throws when the last content
        // is read.
        for (int i = 0; i < files.length; i += 2) {
            zip.putNextEntry(new ZipEntry(files[i]));
            zip.write(files[i + 1].getBytes("UTF-8"));
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Runs what the main thread was posted; the clock stands, so the SDK's time-outs fire only when a test moves it. */
    private static void pause() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int freePort() throws Exception {
        // Binds port 0 to get a free port, then closes it so a server can take that port.
        ServerSocket socket = new ServerSocket(0);
        int port = socket.getLocalPort();
        socket.close();
        return port;
    }
}
