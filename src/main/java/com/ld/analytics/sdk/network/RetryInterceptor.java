/*
 * OkHttp interceptor that sends the same request again when the chain throws IOException; error
 * status codes and other exceptions pass straight through.
 */
package com.ld.analytics.sdk.network;

import com.ld.analytics.sdk.LdLogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络异常时重试，最多 3 次
 */
public class RetryInterceptor implements Interceptor {
    private static final int MAX_RETRY = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // retry counts the attempts already failed: with MAX_RETRY 3, up to 4 attempts are made
        // and the fourth IOException is rethrown.
        for (int retry = 0; ; retry++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (retry >= MAX_RETRY) {
                    throw e;
                }
                LdLogUtils.d("retry " + (retry + 1) + " " + request.url() + " : " + e);
            }
        }
    }
}
