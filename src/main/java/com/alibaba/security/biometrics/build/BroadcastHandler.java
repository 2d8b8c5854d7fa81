/*
 * Handler bound to the given looper that turns MSG_EXEC_PENDING_BROADCASTS messages into a flush
 * of the manager's pending broadcasts. Any other message falls through to the default Handler
 * handling.
 */
package com.alibaba.security.biometrics.build;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 在主线程上分发 {@link LocalBroadcastManager} 的待发广播
 */
public class BroadcastHandler extends Handler {

    /** 分发待发广播的消息 */
    public static final int MSG_EXEC_PENDING_BROADCASTS = 1;

    private final LocalBroadcastManager manager;

    public BroadcastHandler(LocalBroadcastManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_EXEC_PENDING_BROADCASTS) {
            LocalBroadcastManager.flush(manager);
        } else {
            super.handleMessage(msg);
        }
    }
}
