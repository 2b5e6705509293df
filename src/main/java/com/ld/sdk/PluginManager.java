/*
 * Asks a remote service for the newest plugin package, downloads and unpacks it when needed,
 * checks the signing certificate of the unpacked APK, and then loads its resources and classes
 * into the host app. checkPlug resets state, builds a main-looper Handler and starts getPlugInfo
 * on a background thread. The network result or a timeout comes back as a message, and the handler
 * either ends with callback(false), starts downloadPlug, or calls isLoadDex. Each stage has a
 * one-shot flag, so whichever of the timeout or the real result is sent first is the one the
 * handler sees. A successful load puts the plugin's dex elements ahead of the app's own in its
 * PathClassLoader and stores a preference flag, so a later run without a fresh download can load
 * the APK that was already unpacked.
 */
package com.ld.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.ld.sdk.account.api.PlugCallback;
import com.ld.sdk.account.api.UpdateDownloadListener;
import com.ld.sdk.common.util.SpUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PluginManager {
    /**
     * 标记插件是否已加载 加载过程是异步的
     */
    private boolean isLoadPlug = false;
    /**
     * The handler looks for this name with the version code appended under mBasePath, e.g. version
     * 2500 gives "ldsdk_plug.zip2500", so a zip kept from an older version is not taken for the
     * new one.
     */
    private static final String ZIP_FILE_NAME = "ldsdk_plug.zip";
    /**
     * 使用单例
     */
    private static PluginManager instance;
    /**
     * 数据目录
     */
    String mBasePath;
    /**
     * 上下文
     */
    Context mContext;

    private DisplayMetrics mDisplayMetrics;
    private Configuration mConfiguration;
    /**
     * 记载插件内的资源
     */
    private Resources mResources;
    /**
     * 记载插件内的资源主题
     */
    private Resources.Theme mResourcesTheme;
    /**
     * 加载插件内的资源
     */
    private AssetManager mAssetManager;
    /**
     * 类加载器，加载类
     */
    private DexClassLoader mDexClassLoader;
    /**
     * Preference key set to true after a successful load; checkLoaded reads it to decide whether
     * to load the APK already on disk without a download.
     */
    private static final String LD_PLUG_LOAD = "ld_plug_load";
    private static final String LD_PLUG_SIGN = "ld_plug_sign";
    Handler mHandler;
    /**
     * One-shot flags reset by checkPlug: the first message sent for each stage sets its flag, and
     * every later send for that stage is dropped, so the timer and the real result never both
     * reach the handler.
     */
    private boolean isSendDownloadMessage = false;
    private boolean isSendNetWorkMessage = false;
    /**
     * Written by the network thread and read on the main thread; null means the request failed,
     * returned a non-200 code, or had not finished before the timeout message was sent.
     */
    PluginInfo.DataBean mPlugInfo;

    PlugCallback mUserEmpowerCallback;

    /**
     * Sent to the server as appVersion; the handler stops when the server's versionCode is not
     * above it, e.g. a reply of 2490 ends with callback(false) and no download.
     */
    private final static int SDK_VERSION = 2490;
    /**
     * 返回版本信息消息
     */
    private final static int LD_NETWORK_REQUEST = 1;
    /**
     * 下载文件消息
     */
    private final static int LD_DOWNLOAD_ZIP = 2;
    /**
     * 网络请求信息超时消息
     */
    private final static int LD_TIME_OUT = 3;

    private PluginManager() {
    }

    /**
     * 获取实例
     *
     * @return PluginManager
     */
    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            instance = new PluginManager();
        }
        // 得到实例
        return instance;
    }

    /**
     * 方法描述： 检测 并加载
     *
     * @param context  上下文
     * @param callback 加载结果回调
     */
    public void checkPlug(final Context context, final PlugCallback callback) {
        // All files live here: the downloaded zips, the unpacked ldsdk.apk and the per-ABI folders
        // read by getSoLibraryPath.
        mBasePath = context.getApplicationInfo().dataDir + "/ldsdk/";
        isSendDownloadMessage = isSendNetWorkMessage = false; // 每次检查重新等待结果
        mPlugInfo = null;
        // Kept so that loadResources can build the plugin's Resources with the host's display
        // metrics and configuration.
        mDisplayMetrics = context.getResources().getDisplayMetrics();
        mConfiguration = context.getResources().getConfiguration();
        mContext = context;
        mUserEmpowerCallback = callback;
        // Runs on the main looper, so every decision and every callback from this check happens on
        // the main thread.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Tested before the message type, so even a timeout with up-to-date info ends in
                // callback(false) and nothing is loaded, not even an APK loaded on an earlier run.
                if (mPlugInfo != null && SDK_VERSION >= mPlugInfo.versionCode) {
                    // 表示已更新到最新版本不用再下载
                    mUserEmpowerCallback.callback(false);
                    return false;
                }
                /**
                 * 网络请求或下载超时，直接执行 checkLoaded
                 */
                if (msg.what == LD_TIME_OUT) {
                    checkLoaded();
                    return false;
                }
                if (mPlugInfo != null) {
                    // On the network message, an existing zip leads to isLoadDex with isDownload
                    // false, which unpacks it only if ldsdk.apk is missing; on the download
                    // message it is always unpacked.
                    File file = new File(mBasePath + ZIP_FILE_NAME + mPlugInfo.versionCode);
                    if (file.exists()) {
                        // 表示包已下载成功
                        isLoadDex(file.getPath(), msg.what == LD_DOWNLOAD_ZIP);
                    } else {
                        // 表示本地安装包未下载或者下载失败
                        if (msg.what == LD_DOWNLOAD_ZIP) {
                            // A download message with no zip falls back to the preference flag,
                            // like a timeout.
                            checkLoaded();
                        } else {
                            // The outcome of this download comes back as a second message, guarded
                            // by the download flag instead of the network flag.
                            downloadPlug(mPlugInfo.downloadUrl, mPlugInfo.versionCode);
                        }
                    }
                } else {
                    // 请求失败，同超时一样执行 checkLoaded
                    checkLoaded();
                }
                return false;
            }
        });
        getPlugInfo();
    }

    /**
     * 方法描述： 是否加载过插件，如果有，则执行加载
     */
    final void checkLoaded() {
        // 如果本地的加载标志已经写入，那么执行加载
        if (SpUtils.getBooleanValue(mContext, LD_PLUG_LOAD)) {
            isLoadDex("", false);
        } else {
            mUserEmpowerCallback.callback(false);
        }
    }

    /**
     * 方法描述：下载 zip 包
     *
     * @param url         下载URl
     * @param versionCode 当前版本号
     */
    final void downloadPlug(final String url, final int versionCode) {
        // The 3-second timer and the listener both go through sendDownloadZipMessage, so a
        // download that finishes after the timer has fired is ignored for this check.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sendDownloadZipMessage(LD_TIME_OUT);
            }
        }, 3000);
        // Every listener path ends in sendDownloadZipMessage, which is how the result reaches the
        // handler.
        DownloadMgr.getInstance().onDownload(mContext, url, mBasePath, new UpdateDownloadListener() {
            @Override
            public void error() {
                sendDownloadZipMessage(LD_TIME_OUT);
            }

            @Override
            public void progress(int progress, long apkSize, long downloadSize) {
            }

            @Override
            public void complete(String apkPath) {
                try {
                    //下载成功以后改变文件名因为要做版本控制
                    File apkFileOld = new File(apkPath);
                    File apkFileNew = new File(apkPath + versionCode);
                    // The version code is appended so the handler finds the zip by name; if the
                    // rename returns false no message is sent here and only the timer ends the
                    // wait.
                    if (apkFileOld.renameTo(apkFileNew)) {
                        sendDownloadZipMessage(LD_DOWNLOAD_ZIP);
                    }
                } catch (Exception e) {
                    // 文件被删 执行本地预制加载
                    sendDownloadZipMessage(LD_TIME_OUT);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized so that testing and setting the flag happen as one step when the timer and the
     * listener both call it.
     */
    final synchronized void sendDownloadZipMessage(int what) {
        if (!isSendDownloadMessage) {
            Message message = new Message();
            message.what = what;
            mHandler.sendMessage(message);
        }
        isSendDownloadMessage = true;
    }

    /**
     * Called both from the main-thread timer and from the network thread, so the flag check has to
     * be synchronized.
     */
    final synchronized void sendNetWorkMessage(int what) {
        if (!isSendNetWorkMessage) {
            Message message = new Message();
            message.what = what;
            mHandler.sendMessage(message);
        }
        isSendNetWorkMessage = true;
    }

    /**
     * 方法描述：判断是否执行加载dex 和 资源等
     *
     * @param path 需要加载Dex插件包的全路径
     */
    public void isLoadDex(String path, boolean isDownload) {
        // path is the downloaded zip; checkLoaded passes "", which only works when ldsdk.apk
        // already exists, because unzipping "" fails and leaves nothing.
        try {
            String apkPath = mBasePath + "ldsdk.apk";
            File apkFile = new File(apkPath);
            // The zip is expected to hold ldsdk.apk at its top level; whether it does is tested
            // right after by apkFile.exists().
            if (isDownload || !apkFile.exists()) {
                //把插件包解压到私有目录（Android 14+ 加载时设为只读的旧包先改回可写才能覆盖）
                apkFile.setWritable(true);
                unZip(path, mBasePath);
            }
            // The certificate is checked on every load, including loads of an APK unpacked on an
            // earlier run.
            if (apkFile.exists() && checkApkSign(mContext, apkFile)) {
                loadResources();
                // Null here means addAssetPath returned 0 for the APK, so no class loader is
                // built.
                if (mResources == null) {
                    mUserEmpowerCallback.callback(false);
                    return;
                }
                //插件apk的资源对象可以开始加载了
                File fileRelease = mContext.getDir("dex", 0);
                // From Android 14, dynamically loaded code must be in a read-only file, so the APK
                // is locked before the loader opens it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    apkFile.setReadOnly();
                }
                mDexClassLoader = new dalvik.system.DexClassLoader(apkPath, fileRelease.getAbsolutePath(),
                        //如果存在第三方的so文件，所在的文件夹路径
                        null,
                        //当前应用的类加载器
                        mContext.getClassLoader());
                // After this the host's own class loader can find plugin classes, not just
                // mDexClassLoader.
                inject(mDexClassLoader);
                // Stored so that a later checkLoaded can load this APK when the network or
                // download fails.
                SpUtils.setBooleanValue(mContext, LD_PLUG_LOAD, true);
                isLoadPlug = true;
                mUserEmpowerCallback.callback(true);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears every loaded object so the getters return null after a failed load.
        isLoadPlug = false;
        mResourcesTheme = null;
        mAssetManager = null;
        mResources = null;
        mDexClassLoader = null;
        mUserEmpowerCallback.callback(false);
    }

    /**
     * Reads the first signing certificate from the archive file without installing it and compares
     * its MD5 hex to a fixed value; a missing certificate or any exception gives false.
     */
    private boolean checkApkSign(Context context, File apkFile) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null && packageInfo.signatures.length > 0) {
                String sign = getMD5(packageInfo.signatures[0].toByteArray());
                return sign.equals("ebb565a5b5978956daa26562177304bd");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns lowercase hex, two characters per byte, so a 16-byte MD5 becomes 32 characters.
     */
    private String getMD5(byte[] bytes) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        digest.update(bytes);
        byte[] digestByte = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : digestByte) {
            // Masking stops negative bytes from printing as eight digits, e.g. byte -1 becomes
            // 0xFF and prints "ff".
            sb.append(String.format("%02x", ((int) b) & 0xFF));
        }
        return sb.toString();
    }

    /**
     * 获取so包的路径
     */
    public String getSoLibraryPath() {
        // Only gives a path after a successful load, using the device's first listed ABI, e.g.
        // "arm64-v8a" gives mBasePath + "arm64-v8a/libld-sdk.so"; otherwise it returns "".
        try {
            String[] abiArr = Build.SUPPORTED_ABIS;
            if (abiArr != null && isLoadPlug) {
                File soFile = new File(mBasePath + abiArr[0] + "/libld-sdk.so");
                if (soFile.exists()) {
                    return soFile.getPath();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Creates the target folder, then extracts every entry; an IOException is printed and any
     * files already extracted stay in place.
     */
    public static void unZip(String unZipfileName, String mDestPath) {
        try {
            File file = new File(mDestPath);
            // 创建目录存放解压后的文件
            if (!file.exists()) {
                file.mkdirs();
            }
            ZipFile zFile = new ZipFile(unZipfileName);
            Enumeration<? extends ZipEntry> enumeration = zFile.entries();
            while (enumeration.hasMoreElements()) {
                unZipChild(zFile, enumeration.nextElement(), mDestPath);
            }
            zFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提取单个文件
     */
    private static void unZipChild(ZipFile zipFile, ZipEntry zipEntry, String targetPath) {
        try {
            // 跳过解压到目标目录之外的条目
            File entryFile = new File(targetPath, zipEntry.getName());
            // The separator is appended so a sibling folder whose name starts the same way does
            // not pass, e.g. ".../ldsdk2/x" fails the check for ".../ldsdk", and an entry named
            // "../x" resolves outside and is skipped.
            if (!entryFile.getCanonicalPath().startsWith(new File(targetPath).getCanonicalPath() + File.separator)) {
                return;
            }
            if (!zipEntry.isDirectory()) { // 如果是文件
                entryFile.getParentFile().mkdirs(); // 子目录可能没有单独的目录条目
                try (InputStream is = zipFile.getInputStream(zipEntry);
                     FileOutputStream fos = new FileOutputStream(new File(targetPath, zipEntry.getName()))) {
                    int len = 0;
                    byte[] buffer = new byte[1024];
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
            } else {// 如果是目录
                // Plain string concatenation, which relies on targetPath ending with a separator,
                // as mBasePath does.
                String subDirPath = targetPath + zipEntry.getName();
                new File(subDirPath).mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This getter and the three below return null until isLoadDex succeeds and again after a
     * failed load.
     */
    public Resources getResources() {
        return mResources;
    }

    public AssetManager getAssetManager() {
        return mAssetManager;
    }

    public DexClassLoader getDexClassLoader() {
        return mDexClassLoader;
    }

    public Resources.Theme getResourcesTheme() {
        return mResourcesTheme;
    }

    /**
     * 反射，把外部的classloader添加到当前应用中
     */
    private void inject(DexClassLoader dexClassLoader) {
        //1.先获取当前应用的PathClassLoader
        PathClassLoader pathClassLoader = (PathClassLoader) mContext.getClassLoader();
        //2.外部dex的dexEments
        Object dexPathElements = getDexElements(getPathList(dexClassLoader));
        //3.当前应用中的
        Object pathElements = getDexElements(getPathList(pathClassLoader));
        //4.当前应用中的dexEments,添加上第2步得到的数组
        Object dexEments = combineArray(dexPathElements, pathElements);
        //5.获取到当前应用PathClassLoader中的pathList字段
        Object pathList = getPathList(pathClassLoader);
        //6.把第5步的pathList中的dexElements,赋值第4步的新数组
        setField(pathList, pathList.getClass(), "dexElements", dexEments);
    }

    /**
     * pathList is a private field declared on BaseDexClassLoader, the superclass of both
     * DexClassLoader and PathClassLoader, so one lookup serves both.
     */
    private Object getPathList(Object baseDexClassLoader) {
        try {
            //3.1 new BaseDexClassLoader 里面的pathList字段
            return getField(baseDexClassLoader, Class.forName("dalvik.system.BaseDexClassLoader"), "pathList");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads a private field by reflection; any failure is rethrown unchecked through sneakyThrow.
     */
    private Object getField(Object target, Class<?> dexClass, String field) {
        try {
            Field declaredField = dexClass.getDeclaredField(field);
            declaredField.setAccessible(true);
            return declaredField.get(target);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Looks the field up on the runtime class of pathList, which is where dexElements is declared.
     */
    private Object getDexElements(Object pathList) {
        //3.2 new DexPathList里面的dexElements字段
        return getField(pathList, pathList.getClass(), "dexElements");
    }

    //给某一个对象的属性赋值
    private void setField(Object obj, Class<?> cl, String field, Object value) {
        try {
            Field declaredField = cl.getDeclaredField(field);
            declaredField.setAccessible(true);
            declaredField.set(obj, value);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The element type comes from the left array and its entries come first, so inject makes the
     * plugin's classes win over the app's; e.g. lengths 1 and 3 give 4 slots, index 0 from lhs and
     * index 1 from rhs[0].
     */
    private Object combineArray(Object arrayLhs, Object arrayRhs) {
        Class<?> localClass = arrayLhs.getClass().getComponentType();
        int i = Array.getLength(arrayLhs);
        int j = Array.getLength(arrayRhs);
        int k = i + j;
        Object result = Array.newInstance(localClass, k);
        for (int index = 0; index < k; index++) {
            if (index < i) {
                Array.set(result, index, Array.get(arrayLhs, index));
            } else {
                Array.set(result, index, Array.get(arrayRhs, index - i));
            }
        }
        return result;
    }

    /**
     * Builds an empty AssetManager by reflection and adds the APK path; addAssetPath returns a
     * cookie, and 0 means the path was not added.
     */
    private void loadResources() {
        try {
            String mLdsdkLocalPath = mBasePath + "ldsdk.apk";
            mAssetManager = AssetManager.class.newInstance();
            Method addAssetPathMethod = mAssetManager.getClass().getDeclaredMethod("addAssetPath", String.class);
            addAssetPathMethod.setAccessible(true);
            if ((Integer) addAssetPathMethod.invoke(mAssetManager, mLdsdkLocalPath) != 0) {
                Log.d("ldsdkplug", "loadResources success");
                mResources = new Resources(mAssetManager, mDisplayMetrics, mConfiguration);
                mResourcesTheme = mResources.newTheme();
            } else {
                Log.d("ldsdkplug", "loadResources fail");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void getPlugInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The 2-second timer and the final send below both go through sendNetWorkMessage,
                // so only whichever is first reaches the handler.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendNetWorkMessage(LD_TIME_OUT);
                    }
                }, 2000);
                String back = "";
                // Each phase is capped at 2 seconds, matching the timer above.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .connectTimeout(2, TimeUnit.SECONDS)
                        .readTimeout(2, TimeUnit.SECONDS)
                        .writeTimeout(2, TimeUnit.SECONDS)
                        .build();
                // The body is empty JSON; everything the server needs is sent in headers.
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), "");
                Request request = new Request.Builder()
                        .url(com.ld.sdk.account.api.ApiConfig.getInstance().getPluginUpdateUrl())
                        .post(body)
                        .addHeader("update_type", "sdk")
                        .addHeader("appVersion", "" + SDK_VERSION)
                        .addHeader("androidVersion", getAndroidVersion())
                        .addHeader("model", getModel())
                        .addHeader("brand", getBrand())
                        .addHeader("appId", getAppId(mContext))
                        .addHeader("isLdPlayer", "" + (new File("/system/lib/libldutils.so").exists()))
                        .build();
                try (Response response = client.newCall(request).execute()) {
                    // A non-200 status leaves back empty, so mPlugInfo stays null.
                    if (response.code() == 200) {
                        back = response.body().string();
                    }
                    if (back != null && !back.equals("")) {
                        PluginInfo mPluginInfo = new Gson().fromJson(back, PluginInfo.class);
                        // The JSON must carry its own code of 200 as well as the HTTP status.
                        if (mPluginInfo != null && mPluginInfo.code == 200) {
                            mPlugInfo = mPluginInfo.data;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent on success and on failure; if the timer already fired this message is
                // dropped.
                sendNetWorkMessage(LD_NETWORK_REQUEST);
            }
        }).start();
    }

    /**
     * This method and the next two return "" if reading the build field throws.
     */
    final String getModel() {
        try {
            return android.os.Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    final String getBrand() {
        try {
            return Build.MANUFACTURER;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getAndroidVersion() {
        try {
            return Build.VERSION.SDK_INT + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers a string LD_GAME_ID, then a string GAME_ID, then the int values; e.g. LD_GAME_ID
     * stored as int 123 makes getString return its default "", so "123" is returned, and no
     * meta-data at all gives "0".
     */
    public static String getAppId(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    // An int of 0 is taken as absent, so GAME_ID is tried next.
                    Integer ldGameId = applicationInfo.metaData.getInt("LD_GAME_ID", 0);
                    if (ldGameId == 0) {
                        ldGameId = applicationInfo.metaData.getInt("GAME_ID", 0);
                    }
                    String gameId = applicationInfo.metaData.getString("LD_GAME_ID", "");
                    if (gameId.equals("")) {
                        gameId = applicationInfo.metaData.getString("GAME_ID", "");
                    }
                    return gameId.equals("") ? ldGameId + "" : gameId;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is thrown unchanged; the
        // RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler
        // sees the method end.
        throw (T) thrown;
    }
}
