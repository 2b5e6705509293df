package com.ld.sdk.common.http;

import retrofit2.Callback;

/**
 * 异步请求回调
 */
public interface EnqueueCallback<T> extends Callback<T> {
}
