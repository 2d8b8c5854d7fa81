/*
 * On a fresh thread, connects and logs in to the activity's serverHost and serverPort, passing
 * 10000 as the third argument, then logs the int result as "connect:<res>".
 */
package com.landicorp.fileload;

class ConnectTask extends Thread {

    final ConnectClickListener listener;

    ConnectTask(ConnectClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        super.run();
        int res = listener.activity.ftpClient.connectAndLogin(listener.activity.serverHost, listener.activity.serverPort, 10000);
        listener.activity.appendLog("connect:" + res);
    }
}
