/*
 * Delivers a connection callback to a ConnectionListener on a new background thread. The listener
 * can be replaced at any time with setListener.
 */
package com.landicorp.testconfig;

import com.landicorp.log.Logger2;

public class ConnectionNotifier{

    private static final String EMPTY = "";
    ConnectionListener listener;

    public ConnectionNotifier(ConnectionListener listener){
        this.listener=listener;
    }

    public void setListener(ConnectionListener listener){
        this.listener= listener;
    }

    public static void warmUp(){
    }

    /**
     * Spawns a new thread that calls onConnect once; onDisconnect is never called from here.
     */
    public void startNotifying(String address){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // Reads the listener field when the thread runs, not when it is started, so a
                // setListener call in between takes effect. A null listener throws on this thread,
                // not on the caller's.
                listener.onConnect(address);
            }
        }.start();
    }

    static class LogConnectionListener implements ConnectionListener{
        @Override
        public void onConnect(String address) {
            Logger2.log(EMPTY, "connect");
        }

        @Override
        public void onDisconnect(String address) {
            Logger2.log(EMPTY, "disConnect");
        }
    }

}
