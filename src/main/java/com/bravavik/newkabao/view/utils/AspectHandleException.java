/*
 * An AspectJ aspect that holds only a log tag and declares no advice.
 */
package com.bravavik.newkabao.view.utils;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AspectHandleException {

    private static final String TAG = "AspectHandleException";

}
