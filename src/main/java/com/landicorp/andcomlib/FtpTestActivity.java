/*
 * onCreate builds a scrolling log view and runs the bench on a named worker thread, keeping file
 * and network work off the main thread. The worker reports each step through appendLog, which
 * writes to Logger2 and posts the line to the view on the main looper. The run stops early if the
 * local file cannot be written or connecting fails. Otherwise it uploads, downloads, compares and
 * then logs out, whatever the upload and download results were.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dcldtf.R;
import com.landicorp.fileload.FtpClient;
import com.landicorp.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * "FTP测试": one FTP bench run on open. Connects and logs in, uploads a test file into a folder
 * named after the device model, downloads it back, compares the bytes, logs out. Each step logs
 * FtpClient's result code (0 is success).
 */
public class FtpTestActivity extends Activity {
    private static final String TAG = "landi_tag_andcomlib_FtpTestActivity";
    /**
     * 8 * 1024 = 8192 bytes of test data.
     */
    private static final int FILE_SIZE = 8 * 1024;

    String serverHost;
    /**
     * Port and credentials are fixed here; only the host comes from a string resource, read in
     * onCreate.
     */
    int serverPort = 8989;
    String userName = "landi";
    String password = "landi";

    FtpClient ftpClient;
    TextView logView;
    final Handler uiHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        serverHost = getString(R.string.landi_test_host);
        ftpClient = new FtpClient(true);
        logView = new TextView(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(logView);
        setContentView(scrollView);
        new Thread(this::runBench, TAG).start();
    }

    void runBench() {
        File local = new File(getCacheDir(), "ftp_test.bin");
        File back = new File(getCacheDir(), "ftp_test_back.bin");
        byte[] data = new byte[FILE_SIZE];
        for (int i = 0; i < data.length; i++) {
            // The cast wraps, so the pattern repeats every 256 bytes: i = 200 stores -56, and i =
            // 256 stores 0 again.
            data[i] = (byte) i;
        }
        try (FileOutputStream out = new FileOutputStream(local)) {
            out.write(data);
        } catch (IOException e) {
            // Without the local file nothing is sent, so the run ends before connecting.
            appendLog("write local file failed:" + e.getMessage());
            return;
        }
        int res = ftpClient.connectLoginAndVerify(serverHost, serverPort, userName, password, 10000);
        appendLog("connect:" + res);
        // Any non-zero code ends the run and logs the client's last error; no logout is attempted
        // in that case.
        if (res != 0) {
            appendLog("lastError:" + ftpClient.getLastError());
            return;
        }
        // The folder is named after Build.MODEL, so a model "A8" uploads to "/A8/ftp_test.bin".
        String remote = "/" + Build.MODEL + "/ftp_test.bin";
        res = ftpClient.uploadFile(local.getAbsolutePath(), remote);
        // The upload result is only logged. The download still runs after a failed upload, and the
        // comparison then shows whether the round trip worked.
        appendLog("upload:" + res + " cost:" + ftpClient.getTransferDuration() + "ms");
        res = ftpClient.downloadFile(remote, back.getAbsolutePath());
        appendLog("download:" + res + " same:" + sameContent(back, data));
        appendLog("logout:" + ftpClient.quitAndDisconnect());
    }

    private boolean sameContent(File file, byte[] expected) {
        // The buffer is sized to the downloaded file. A missing file makes FileInputStream throw,
        // which returns false, and a file of a different length fails Arrays.equals.
        byte[] read = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so the loop keeps filling from off. It stops
            // when the buffer is full or read returns -1.
            while (off < read.length && (n = in.read(read, off, read.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            return false;
        }
        return Arrays.equals(read, expected);
    }

    void appendLog(final String line) {
        Logger2.log(TAG, line);
        // A TextView may only be touched on the main thread, so the append is posted there. Lines
        // end with "\r\n".
        uiHandler.post(() -> logView.append(line + "\r\n"));
    }
}
