/*
 * Runnable that streams a URL into a file, lets FileDownloader.checkFile judge the file against
 * the expected size, and then reports success or error to an optional callback on the thread that
 * ran it. Every failure in directory creation, connection, copying or checking is caught as a
 * Throwable, logged and reported as RESULT_UNKNOWN_ERROR.
 */
package com.alibaba.security.biometrics.build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在下载线程上把 url 下载到 filePath，按期望大小校验后回调
 */
public class DownloadTask implements Runnable {

    private final FileDownloader downloader;
    private final String url;
    private final String filePath;
    private final FileDownloader.DownloadCallback2 callback;
    private final int expectSize;

    public DownloadTask(FileDownloader downloader, String url, String filePath,
                        FileDownloader.DownloadCallback2 callback, int expectSize) {
        this.downloader = downloader;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
        this.expectSize = expectSize;
    }

    @Override
    public void run() {
        int ret;
        HttpURLConnection conn = null;
        try {
            File file = new File(filePath);
            File dir = file.getParentFile();
            // Parent directories are created first so FileOutputStream can open a path inside a
            // new folder.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // The 15-second connect and read timeouts stop a stalled server from holding this
            // thread indefinitely. A timeout throws and ends as an unknown error.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The check runs only after both streams are closed, so it sees the fully written
            // file.
            ret = FileDownloader.checkFile(filePath, expectSize);
        } catch (Throwable t) {
            Logger2.a(FileDownloader.TAG, t);
            ret = FileDownloader.RESULT_UNKNOWN_ERROR;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // With a null callback the result is simply dropped.
        if (callback != null) {
            if (ret == FileDownloader.RESULT_OK) {
                callback.onDownloadSuccess(url, filePath, expectSize);
            } else {
                callback.onDownloadError(ret, url, filePath, expectSize);
            }
        }
    }
}
