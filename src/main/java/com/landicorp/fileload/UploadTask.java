/*
 * Uploads the activity's localFilePath from a fresh thread and logs the int result as
 * "upload:<res>".
 */
package com.landicorp.fileload;

import com.landicorp.system.SystemInfo;

class UploadTask extends Thread {

    final UploadClickListener listener;

    UploadTask(UploadClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        super.run();
        // If getModel returned "M1", the remote path would be
        // "/M1/readCharacteristicNotification.exe".
        int res = listener.activity.ftpClient.uploadFile(listener.activity.localFilePath, "/" + SystemInfo.getModel() + "/" + "readCharacteristicNotification" + ".exe");
        listener.activity.appendLog("upload:" + res);
    }
}
