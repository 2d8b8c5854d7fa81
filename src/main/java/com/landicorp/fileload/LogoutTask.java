/*
 * Calls logoutServer on the shared client from a fresh thread and logs "Logout:" plus the boolean
 * result.
 */
package com.landicorp.fileload;

class LogoutTask extends Thread {

    final LogoutClickListener listener;

    LogoutTask(LogoutClickListener listener) {
        this.listener = listener;
    }


    public void run() {
        super.run();

        boolean res = listener.activity.ftpClient.logoutServer();
        listener.activity.appendLog("Logout:" + res);
    }
}
