/*
 * Collects analytics events in an in-memory queue and posts them in batches from a dedicated
 * HandlerThread. track filters each event through LdApiManager, adds device properties and ids,
 * and queues it. flush drains the queue and puts the batch back at the front if the POST fails. A
 * repeating task flushes every flushInterval, and track also posts a flush when the queue reaches
 * flushBulkSize or debug mode is on. Optional lifecycle callbacks record app start and end, and an
 * optional default crash handler records the crash and waits briefly for it to be sent.
 */
package com.ld.analytics.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import com.ld.analytics.sdk.network.RetryInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 神策 SDK 的精简修改版：事件先进队列，按 flushInterval 定时或满 flushBulkSize 条时，
 * 以 JSON 数组 POST 到 LdApiManager.getBatchUploadUrl()；事件白名单、属性过滤和各 id 取自 LdApiManager。
 * 每条事件：{"event", "time", "app_id", "channel_id", "sun_channel_id", "user_id", "multi_count", "properties"}
 */
public class SensorsDataAPI {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static SensorsDataAPI sInstance;

    private final SAConfigOptions mOptions;
    private final Context mContext;
    /**
     * Every flush call is posted to this single-thread handler, so flushes never overlap one
     * another.
     */
    private final Handler mHandler;
    private final OkHttpClient mClient;
    /**
     * Shared between callers of track and the flush thread; every access holds its lock.
     */
    private final List<JSONObject> mQueue = new ArrayList<>();
    /**
     * One reused Runnable, so posting it several times queues several flushes; the extra ones
     * return early on an empty queue.
     */
    private final Runnable mFlushTask = new Runnable() {
        @Override
        public void run() {
            flush();
        }
    };
    private int mStartedActivities;
    private long mAppStartTime;

    /**
     * Only the first call's context and options take effect; later calls return the existing
     * instance unchanged.
     */
    public static SensorsDataAPI startWithConfigOptions(Context context, SAConfigOptions options) {
        synchronized (SensorsDataAPI.class) {
            if (sInstance == null) {
                sInstance = new SensorsDataAPI(context.getApplicationContext(), options);
            }
            return sInstance;
        }
    }

    public static SensorsDataAPI sharedInstance() {
        return sInstance;
    }

    private SensorsDataAPI(Context context, SAConfigOptions options) {
        mContext = context;
        mOptions = options;
        // With RetryInterceptor, a request can be tried up to 4 times on IOException before flush
        // counts it as failed.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor())
                .build();
        HandlerThread thread = new HandlerThread("SensorsDataAPI.Flush");
        thread.start();
        mHandler = new Handler(thread.getLooper());
        // The next run is posted only after flush returns, so with the 15-second default runs fall
        // at about 15 s, 30 s, 45 s, and slow uploads stretch the gap.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flush();
                mHandler.postDelayed(this, mOptions.flushInterval);
            }
        }, mOptions.flushInterval);
        // Lifecycle tracking is registered only when some auto-track bit is set; the callbacks
        // then check each bit separately.
        if (mOptions.autoTrackEventType != 0 && mContext instanceof Application) {
            ((Application) mContext).registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        }
        if (mOptions.enableTrackAppCrash) {
            trackAppCrash();
        }
    }

    public void track(String eventName, JSONObject properties) {
        LdApiManager api = LdApiManager.getInstance();
        // Events that isReportData rejects are dropped before any work is done, and nothing is
        // queued.
        if (!api.isReportData(eventName)) {
            LdLogUtils.d("skip event " + eventName);
            return;
        }
        try {
            JSONObject props = new JSONObject();
            props.put("$os", "Android");
            props.put("$os_version", Build.VERSION.RELEASE);
            props.put("$model", Build.MODEL);
            props.put("$manufacturer", Build.MANUFACTURER);
            // A failing package lookup throws here, and the catch below drops the whole event.
            props.put("$app_version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
            // checkEventAttributes runs before the caller's properties are merged, so it sees only
            // the device properties; caller keys with the same names overwrite them afterwards.
            api.checkEventAttributes(eventName, props);
            if (properties != null) {
                for (java.util.Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    props.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("app_id", api.getAppId());
            event.put("channel_id", api.getChannelId());
            event.put("sun_channel_id", api.getSunChannelId());
            event.put("user_id", api.getUserId());
            event.put("multi_count", api.getCurrentMultiCount());
            event.put("properties", props);
            LdLogUtils.d("track " + event);
            int size;
            synchronized (mQueue) {
                mQueue.add(event);
                size = mQueue.size();
            }
            // With the default options, the 100th queued event posts a flush; in debug mode every
            // event posts one.
            if (size >= mOptions.flushBulkSize || LdAnalyticsSdkMgr.getInstance().isDebug()) {
                mHandler.post(mFlushTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在发送线程上调用：发出队列中的全部事件，失败时放回队首等下次
     */
    private void flush() {
        List<JSONObject> batch;
        synchronized (mQueue) {
            if (mQueue.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock lets events tracked during the upload wait for
            // the next flush.
            batch = new ArrayList<>(mQueue);
            mQueue.clear();
        }
        Request request = new Request.Builder()
                .url(LdApiManager.getInstance().getBatchUploadUrl())
                .post(RequestBody.create(JSON_TYPE, new JSONArray(batch).toString()))
                .build();
        boolean sent = false;
        // try-with-resources closes the response; only a 2xx status counts as sent.
        try (Response response = mClient.newCall(request).execute()) {
            sent = response.isSuccessful();
            LdLogUtils.d("flush " + batch.size() + " events: " + response.code());
        } catch (Exception e) {
            LdLogUtils.d("flush failed: " + e);
        }
        // A failed batch goes back ahead of newer events, keeping time order; for example, 100
        // failed events plus 5 new ones are retried as one batch of 105.
        if (!sent) {
            synchronized (mQueue) {
                mQueue.addAll(0, batch);
            }
        }
    }

    private void trackAppCrash() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try {
                    JSONObject props = new JSONObject();
                    props.put("app_crashed_reason", android.util.Log.getStackTraceString(e));
                    // The reason is the full stack trace text; the event still passes through the
                    // isReportData filter in track.
                    track("AppCrashed", props);
                    // 等发送线程把事件发出再交给原处理器
                    final CountDownLatch sent = new CountDownLatch(1);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            flush();
                            sent.countDown();
                        }
                    });
                    // The wait is at most 3 seconds; if the upload is slower, the previous handler
                    // runs anyway.
                    sent.await(3, TimeUnit.SECONDS);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }

    private class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            // Post-increment: the check sees the count from before this start, so only the first
            // started activity records the start time and $AppStart.
            if (mStartedActivities++ == 0 && (mOptions.autoTrackEventType & SensorsAnalyticsAutoTrackEventType.APP_START) != 0) {
                mAppStartTime = System.currentTimeMillis();
                track("$AppStart", null);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Pre-decrement: $AppEnd fires when the last started activity stops, with
            // event_duration in seconds, for example 90500 ms giving 90.5.
            if (--mStartedActivities == 0 && (mOptions.autoTrackEventType & SensorsAnalyticsAutoTrackEventType.APP_END) != 0) {
                JSONObject props = new JSONObject();
                try {
                    props.put("event_duration", (System.currentTimeMillis() - mAppStartTime) / 1000.0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                track("$AppEnd", props);
                // Posting a flush sends the end event without waiting for the timer.
                mHandler.post(mFlushTask);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
