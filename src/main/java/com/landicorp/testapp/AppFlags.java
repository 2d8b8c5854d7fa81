package com.landicorp.testapp;

/** Build-time toggles for the test app. */
public final class AppFlags {
    /**
     * Always true, so any check on it is a compile-time constant.
     */
    public static final boolean enabled = true;
}
