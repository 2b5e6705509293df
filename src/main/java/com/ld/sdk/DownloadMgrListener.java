/*
 * Relays OkDownload task events to whichever UpdateDownloadListener DownloadMgr holds at the
 * moment each event fires. Only completion, error and progress are forwarded, and each is skipped
 * when no listener is set. The other callbacks are empty.
 */
package com.ld.sdk;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener3;

class DownloadMgrListener extends DownloadListener3 {
    final DownloadMgr downloadMgr;

    DownloadMgrListener(DownloadMgr downloadMgr) {
        this.downloadMgr = downloadMgr;
    }

    @Override
    protected void started(DownloadTask task) {

    }

    @Override
    protected void completed(DownloadTask task) {
        if (downloadMgr.mUpdateDownloadListener != null) {
            if (task.getFile() != null) {
                // The listener receives the downloaded file's path, or null when the task has no
                // file.
                downloadMgr.mUpdateDownloadListener.complete(task.getFile().getPath());
            } else {
                downloadMgr.mUpdateDownloadListener.complete(null);
            }

        }
    }

    @Override
    protected void canceled(DownloadTask task) {

    }

    @Override
    protected void error(DownloadTask task, Exception e) {
        if (downloadMgr.mUpdateDownloadListener != null) {
            // The exception is not passed on, so the listener learns only that the download
            // failed.
            downloadMgr.mUpdateDownloadListener.error();
        }
    }

    @Override
    protected void warn(DownloadTask task) {

    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {

    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
    }


    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        // Float division followed by truncation: 250 of 1000 bytes gives 25.0 and then 25. If
        // totalLength is 0, the division gives Infinity (or NaN when the offset is also 0), which
        // the int cast turns into Integer.MAX_VALUE (or 0).
        float percent = (float) currentOffset / totalLength * 100;
        int percentInt = (int) percent;
        if (downloadMgr.mUpdateDownloadListener != null) {
            downloadMgr.mUpdateDownloadListener.progress(percentInt, currentOffset, totalLength);
        }
    }


}
