/*
 * Stops video playback on click by passing the click through the AspectNoDoubleClickUtil around
 * advice. onClick wraps the listener, view and a join point from the class-load static part into a
 * StopVideoClosure and passes the linked ProceedingJoinPoint to the advice. handleClick stops the
 * owner's videoView only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StopVideoListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    StopVideoListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Reached only through StopVideoClosure.run. The view and join point are unused.
     */
    final static void handleClick(StopVideoListener target, android.view.View arg0, JoinPoint joinPoint) {
        target.owner.videoView.stop();
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint is ready before onClick.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", StopVideoListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$9", "android.view.View", "arg0", "", "void"), 132);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in StopVideoClosure.run.
            StopVideoClosure closure = new StopVideoClosure(new Object[]{this, p1, clickJoinPoint});
            ProceedingJoinPoint pjp = closure.linkClosureAndJoinPoint(69648);
            ((AspectNoDoubleClickUtil) aspect).onClickListener(pjp);
        } catch (Throwable throwable) {
            // rethrow is declared to return RuntimeException so this can be a throw statement,
            // while the caught throwable itself propagates unwrapped.
            throw rethrow(throwable);
        }

    }

    // lets a checked Throwable pass without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
