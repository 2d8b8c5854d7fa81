/*
 * Process-wide screen width and height, zero until some code assigns them.
 */
package com.bravavik.newkabao.presentation;

public class PresenterConfig {

    //手机屏幕宽度
    public static int screenWidth = 0;
    //手机屏幕高度
    public static int screenHeight = 0;

}
