/*
 * One-method listener that receives the new sound setting as a boolean.
 */
package com.alibaba.security.biometrics.build;

/**
 * 标题栏声音开关变化的监听
 */
public interface H {
    void a(boolean soundEnable);
}
