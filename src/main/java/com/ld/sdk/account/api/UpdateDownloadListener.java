/*
 * Callback for a download's progress, its finished file path, or a failure.
 */
package com.ld.sdk.account.api;

/**
 * 下载进度回调
 */
public interface UpdateDownloadListener {
    void progress(int progress, long currentSize, long totalSize);

    void complete(String filePath);

    void error();
}
