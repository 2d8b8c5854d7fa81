/*
 * Starts video playback on click by passing the click through the AspectNoDoubleClickUtil around
 * advice. onClick wraps the listener, view and a join point from the class-load static part into a
 * StartVideoClosure and hands the linked ProceedingJoinPoint to the advice. handleClick plays a
 * fixed file on the owner's videoView only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StartVideoListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    StartVideoListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Reached only through StartVideoClosure.run. The view and join point arguments are unused.
     */
    final static void handleClick(StartVideoListener target, android.view.View arg0, JoinPoint joinPoint) {
        String path = "/mnt/sdcard/int_test_video.avi";
        target.owner.videoView.play(path, false);
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint is ready before onClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", StartVideoListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$8", "android.view.View", "arg0", "", "void"), 126);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in StartVideoClosure.run.
            StartVideoClosure closure = new StartVideoClosure(new Object[]{this, p1, clickJoinPoint});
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
