/*
 * One Retry per instance, with its counter starting at 0. a() returns that same object, so
 * increments on it persist.
 */
package com.alibaba.security.biometrics.build;

/**
 * 本次检测的重试记录
 */
public class l {

    /** 重试次数 */
    public static class Retry {
        public int a;
    }

    private final Retry retry = new Retry();

    public Retry a() {
        return retry;
    }
}
