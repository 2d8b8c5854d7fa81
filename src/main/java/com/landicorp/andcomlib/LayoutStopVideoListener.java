/*
 * Handles clicks on the StopVideo button through the AspectNoDoubleClickUtil around advice.
 * onClick wraps the listener, view and a join point built from the class-load static part into a
 * LayoutStopVideoClosure, then passes the linked ProceedingJoinPoint to the advice. Stopping the
 * owner's videoView in handleClick happens only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class LayoutStopVideoListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    LayoutStopVideoListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    final static void handleClick(LayoutStopVideoListener target, android.view.View arg0, JoinPoint joinPoint) {
        // Reached only through LayoutStopVideoClosure.run. The view and join point arguments are
        // unused.
        target.owner.videoView.stop();
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // Runs from the static initializer, so clickPoint is ready before the first click.
        Factory factory = new Factory("MediaActivity.java", LayoutStopVideoListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$2", "android.view.View", "arg0", "", "void"), 72);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in LayoutStopVideoClosure.run.
            LayoutStopVideoClosure closure = new LayoutStopVideoClosure(new Object[]{this, p1, clickJoinPoint});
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
