/*
 * Generic wrapper for API replies; isSuccess is true only for code 200, whatever data holds.
 */
package com.ld.sdk.account.api.result;

/**
 * 接口通用返回结构：{"code":200,"message":"","data":...}
 */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
