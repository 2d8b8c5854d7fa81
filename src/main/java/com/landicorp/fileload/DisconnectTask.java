/*
 * Calls disconnect on the shared client from a fresh thread and logs "disconnect:true" or
 * "disconnect:false".
 */
package com.landicorp.fileload;

class DisconnectTask extends Thread {

    final DisconnectClickListener listener;

    DisconnectTask(DisconnectClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        super.run();

        boolean res = listener.activity.ftpClient.disconnect();
        listener.activity.appendLog("disconnect:" + res);
    }

}
