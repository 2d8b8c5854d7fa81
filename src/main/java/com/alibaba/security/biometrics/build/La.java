/*
 * Singleton event recorder that writes events and throwables to the log under the ABMonitor tag.
 * Field b is public and is never assigned in this class.
 */
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

/**
 * 埋点事件记录：当前会话的管理器以及事件、异常的上报
 */
public class La {

    private static final La INSTANCE = new La();

    /** 当前的会话管理器 */
    public na b;

    public static La b() {
        return INSTANCE;
    }

    /**
     * 记录一个事件，参数可为空
     */
    public void b(String eventId, Bundle params) {
        // A null bundle is logged as {}.
        Ia.a("ABMonitor", "event", eventId + " " + (params == null ? "{}" : params.toString()));
    }

    /** 记录一个异常 */
    public void a(Throwable th) {
        Ia.a("ABMonitor", th);
    }
}
