/*
 * Logs in with the activity's userName and password on a fresh thread, then appends "Login:true"
 * or "Login:false".
 */
package com.landicorp.fileload;

class LoginTask extends Thread {

    final LoginClickListener listener;

    LoginTask(LoginClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        super.run();

        boolean res = listener.activity.ftpClient.loginWithCredentials(listener.activity.userName, listener.activity.password);
        listener.activity.appendLog("Login:" + res);
    }
}
