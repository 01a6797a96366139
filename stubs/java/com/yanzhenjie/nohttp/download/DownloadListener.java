// Stands in for the NoHttp library (com.yanzhenjie.nohttp), which no registry serves.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

/**
 * Called on the main thread: onStart, onProgress (progress in percent, speed in bytes per second),
 * then one of onFinish, onDownloadError or onCancel.
 */
public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount);

    void onProgress(int what, int progress, long fileCount, long speed);

    void onFinish(int what, String filePath);

    void onCancel(int what);
}
