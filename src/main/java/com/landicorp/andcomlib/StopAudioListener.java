/*
 * Releases the owner's audio player on click, routed through the AspectNoDoubleClickUtil around
 * advice. onClick wraps the listener, view and a join point from the class-load static part into a
 * StopAudioClosure and passes the linked ProceedingJoinPoint to the advice. handleClick runs only
 * if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StopAudioListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    StopAudioListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Reached only through StopAudioClosure.run. The view and join point are unused.
     */
    final static void handleClick(StopAudioListener target, android.view.View arg0, JoinPoint joinPoint) {
        target.owner.audioCapture.release();
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint is set before the first click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", StopAudioListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$7", "android.view.View", "arg0", "", "void"), 120);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in StopAudioClosure.run.
            StopAudioClosure closure = new StopAudioClosure(new Object[]{this, p1, clickJoinPoint});
            ProceedingJoinPoint pjp = closure.linkClosureAndJoinPoint(69648);
            ((AspectNoDoubleClickUtil) aspect).onClickListener(pjp);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    // lets a checked Throwable pass without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
