/*
 * Lazily created singleton that downloads a URL through OkDownload. The first onDownload call
 * installs a global OkDownload instance built on an OkHttp client with 20-second timeouts, retry,
 * no proxy and the socket settings from SSLSocketClient. Each onDownload stores the caller's
 * listener in a shared field, then builds a task for the given path or the cache directory. It
 * enqueues that task with one shared DownloadMgrListener, which reads that field when events
 * arrive. A later call therefore redirects callbacks from earlier tasks as well, and clearTask can
 * cancel only the latest task.
 */
package com.ld.sdk;

import android.content.Context;
import android.os.Environment;

import com.ld.sdk.account.api.UpdateDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.connection.DownloadOkHttp3Connection;
import com.ld.sdk.okdownload.core.connection.SSLSocketClient;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class DownloadMgr {
    private static DownloadMgr instance;
    /**
     * A single listener serves every task and looks up mUpdateDownloadListener at callback time.
     */
    private DownloadListener3 mDownloadListener = new DownloadMgrListener(this);
    /**
     * Package-private so that DownloadMgrListener can read it. It is replaced on each onDownload
     * call.
     */
    UpdateDownloadListener mUpdateDownloadListener;
    private DownloadTask mDownloadTask;
    private boolean isInit = false;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static DownloadMgr getInstance() {
        if (instance == null) {
            instance = new DownloadMgr();
        }
        return instance;
    }

    /**
     * Cancels only the most recently started task. It does nothing if no download has begun.
     */
    public void clearTask() {
        if (mDownloadTask != null) {
            mDownloadTask.cancel();
        }
    }

    public void onDownload(Context context, String url, UpdateDownloadListener updateDownloadListener) {
        onDownload(context, url, null, updateDownloadListener);
    }


    public void onDownload(Context context, String url, String localPath, UpdateDownloadListener updateDownloadListener) {
        initDownload(context);
        mUpdateDownloadListener = updateDownloadListener;
        File file;
        if (localPath == null) {
            file = getDiskCachePath(context);
        } else {
            file = new File(localPath);
        }
        // Callbacks are posted to the UI thread, with progress reported at most every 500 ms over
        // a single connection. Of the two setPassIfAlreadyCompleted calls, the later one (true)
        // takes effect, so a file that has already completed is reported as completed without
        // being fetched again.
        mDownloadTask =
                new DownloadTask.Builder(url, file)
                        .setPreAllocateLength(true)
                        .setFilenameFromResponse(true)
                        .setAutoCallbackToUIThread(true)
                        .setFilenameFromResponse(true)
                        .setMinIntervalMillisCallbackProcess(500)
                        .setPassIfAlreadyCompleted(false)
                        .setPassIfAlreadyCompleted(true)
                        .setConnectionCount(1)
                        .setPriority(10)
                        .build();
        // The tag is the URL itself.
        mDownloadTask.setTag(url);
        // Enqueue returns at once. Results arrive later through mDownloadListener.
        mDownloadTask.enqueue(mDownloadListener);
    }

    private void initDownload(Context context) {
        // The configuration happens once for this instance. Later calls with a different Context
        // reuse the first configuration.
        if (!isInit) {
            isInit = true;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(20, TimeUnit.SECONDS);
            builder.writeTimeout(20, TimeUnit.SECONDS);
            builder.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager());
            builder.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
            builder.retryOnConnectionFailure(true);
            // Connections bypass any system proxy.
            builder.proxy(Proxy.NO_PROXY);
            OkDownload.Builder okdubuilder = new OkDownload.Builder(context);
            DownloadOkHttp3Connection.Factory fa = new DownloadOkHttp3Connection.Factory().setBuilder(builder);
            okdubuilder.connectionFactory(fa);

            // Registers this configuration as OkDownload's process-wide instance, which tasks use
            // from then on.
            OkDownload.setSingletonInstance(okdubuilder.build());
        }
    }

    private File getDiskCachePath(Context context) {
        File cachePath;
        // The external cache is used when external storage is mounted or is not removable.
        // Otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir();
        } else {
            cachePath = context.getCacheDir();
        }
        return cachePath;

    }
}
