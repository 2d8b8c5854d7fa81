/*
 * Handles clicks on the StartVideo button by passing each click through the
 * AspectNoDoubleClickUtil around advice instead of acting on it directly. onClick builds a join
 * point from the static part set up when the class loads. It packs the listener, view and join
 * point into a LayoutStartVideoClosure and hands the linked ProceedingJoinPoint to the advice.
 * Playback in handleClick happens only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LayoutStartVideoListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    LayoutStartVideoListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Plays a fixed video path on the owner's videoView and ignores the view and join point. It is
     * reached only through LayoutStartVideoClosure.run, never from onClick directly.
     */
    final static void handleClick(LayoutStartVideoListener target, android.view.View arg0, JoinPoint joinPoint) {
        String path = "/mnt/sdcard/int_test_video.avi";
        target.owner.videoView.play(path, false);
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs once in the static initializer, so clickPoint is set before any onClick can run.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", LayoutStartVideoListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$1", "android.view.View", "arg0", "", "void"), 66);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // The element order must match the casts in LayoutStartVideoClosure.run.
            LayoutStartVideoClosure closure = new LayoutStartVideoClosure(new Object[]{this, p1, clickJoinPoint});
            ProceedingJoinPoint pjp = closure.linkClosureAndJoinPoint(69648);
            ((AspectNoDoubleClickUtil) aspect).onClickListener(pjp);
        } catch (Throwable throwable) {
            // rethrow's RuntimeException return type lets this be written as a throw, which ends
            // the branch for the compiler while the original throwable propagates unchanged.
            throw rethrow(throwable);
        }

    }

    // lets a checked Throwable pass without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
