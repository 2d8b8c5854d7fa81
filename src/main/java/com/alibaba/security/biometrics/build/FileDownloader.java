/*
 * Checks downloaded files against an expected byte size and runs download work on a background
 * thread. checkFile is a static check that returns one of the RESULT_ codes and logs through
 * Logger2. download checks its arguments, creates a worker HandlerThread on first use, and posts a
 * DownloadTask to it, so results arrive later through DownloadCallback2.
 */
package com.alibaba.security.biometrics.build;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileDownloader {

    public static String TAG                 = "FileDownloader";
    public static int    RESULT_OK           = 0;
    public static int    RESULT_ARGS_INVALID = 1;
    public static int    RESULT_SIZE_MISMATCH = 2;
    public static int    RESULT_FILE_MISSING = 3;
    public static int    RESULT_UNKNOWN_ERROR = 9999;

    public HandlerThread workerThread;
    public Handler       workerHandler;

    public FileDownloader(Context ctx) {

    }

    public interface DownloadCallback2 {

        void onDownloadSuccess(String url, String filePath, int expectSize);

        void onDownloadError(int ret, String url, String filePath, int expectSize);
    }

    /**
     * expectSize -1 skips the check and is tested before the null path, so (null, -1) still gives
     * RESULT_OK. The size comes from FileInputStream.available(): a 1024-byte file gives RESULT_OK
     * when 1024 is expected and RESULT_SIZE_MISMATCH when 2048 is expected.
     */
    public static int checkFile(String filePath, int expectSize) {
        Logger2.a(TAG, "checkFile", "start ... --filePath: " + filePath + " expectSize: " + expectSize);
        int ret;
        if (expectSize == -1) {
            ret = RESULT_OK;
            Logger2.a(TAG, "checkFile", "... end with: " + ret);
            return ret;
        } else if (filePath == null) {
            ret = RESULT_ARGS_INVALID;
            Logger2.a(TAG, "checkFile", "... end with: " + ret);
            return ret;
        } else {
            try {
                File f = new File(filePath);
                if (!f.exists()) {
                    // Returns without writing the closing log line that the other outcomes write.
                    return RESULT_FILE_MISSING;
                }
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(f);
                    int size = fis.available();
                    Logger2.a(TAG, "checkFile", " ... size: " + size);
                    if (size == expectSize) {
                        ret = RESULT_OK;
                        Logger2.a(TAG, "checkFile", "... end with: " + ret);
                        return ret;
                    } else {
                        ret = RESULT_SIZE_MISMATCH;
                        Logger2.a(TAG, "checkFile", "... end with: " + ret);
                        return ret;
                    }
                } catch (IOException e) {
                    // An IOException is only logged, and control falls through to
                    // RESULT_UNKNOWN_ERROR below.
                    Logger2.a(TAG, e);
                } finally {
                    // Runs on every path, including the early returns above, so the stream is
                    // closed whichever result is returned.
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException e) {
                            Logger2.a(TAG, e);
                        }
                    }
                }
            } catch (Throwable t) {
                // Any other failure, such as in File creation or the exists() check, also ends as
                // RESULT_UNKNOWN_ERROR.
                Logger2.a(TAG, t);
            }
        }
        ret = RESULT_UNKNOWN_ERROR;
        Logger2.a(TAG, "checkFile", "... end with: " + ret);
        return ret;
    }

    public void download(String downloadUrl, String filePath, int expectSize, String unzipPath, DownloadCallback2 callback) {
        Logger2.a(TAG, "download", "start ... --dowloadUrl: " + downloadUrl); //$NON-NLS-1$ //$NON-NLS-2$
        // Invalid arguments are reported at once on the caller's thread; no worker thread is
        // started for them.
        if (downloadUrl == null || filePath == null) {
            if (callback != null) {
                callback.onDownloadError(RESULT_ARGS_INVALID, downloadUrl, filePath, expectSize);
            }
            return;
        }
        // The worker thread is created once and reused by later calls; the timestamp in its name
        // tells apart threads from separate downloader instances.
        if (workerThread == null || workerHandler == null) {
            this.workerThread = new HandlerThread("FaceDowloader" + System.currentTimeMillis());
            this.workerThread.start();
            // The Handler is bound to the worker's looper, so posted tasks run there one at a
            // time, in the order they were posted.
            this.workerHandler = new Handler(workerThread.getLooper());
        }
        // Returns before the task runs; success or error reaches the callback later, from the
        // worker thread.
        this.workerHandler.post(new DownloadTask(this, downloadUrl, filePath, callback, expectSize));
        Logger2.a(TAG, "download", "... end"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
