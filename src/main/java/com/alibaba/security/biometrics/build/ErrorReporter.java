/*
 * Singleton that forwards each reported throwable to La, which logs it under the ABMonitor tag.
 */
package com.alibaba.security.biometrics.build;

/**
 * 把捕获的异常交给事件记录
 */
public class ErrorReporter {

    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(Throwable th) {
        La.b().a(th);
    }
}
