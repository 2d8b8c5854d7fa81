/*
 * Returns true when called within 500 ms of the previous call anywhere in the app; each call,
 * flagged or not, resets the shared timestamp.
 */
package com.bravavik.newkabao.view.utils;

public class NoDoubleClickUtil {

    private static long lastClickTime = 0;
    private static final int SPACE_TIME = 500;

    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime > SPACE_TIME) {
            isClick2 = false;
        } else {
            isClick2 = true;
        }
        lastClickTime = currentTime;
        return isClick2;
    }

}
