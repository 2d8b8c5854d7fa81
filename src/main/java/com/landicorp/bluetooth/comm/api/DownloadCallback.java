/*
 * Receives download progress as current out of total, then either completion or an integer error
 * code.
 */
package com.landicorp.bluetooth.comm.api;

/**
 * 固件/文件下载进度回调
 */
public interface DownloadCallback {
    void onDownloadProgress(int current, int total);

    void onDownloadComplete();

    void onDownloadError(int errorCode);
}
