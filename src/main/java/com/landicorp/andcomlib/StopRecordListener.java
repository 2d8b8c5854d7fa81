/*
 * Stops the owner's audio recording on click through the AspectNoDoubleClickUtil around advice.
 * onClick packs the listener, view and a join point from the class-load static part into a
 * StopRecordClosure and hands the linked ProceedingJoinPoint to the advice. handleClick calls
 * stopRecording only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StopRecordListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    StopRecordListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Reached only through StopRecordClosure.run. The view and join point arguments are unused.
     */
    final static void handleClick(StopRecordListener target, android.view.View arg0, JoinPoint joinPoint) {
        target.owner.audioRecorder.stopRecording();
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint exists before any click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", StopRecordListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$5", "android.view.View", "arg0", "", "void"), 106);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in StopRecordClosure.run.
            StopRecordClosure closure = new StopRecordClosure(new Object[]{this, p1, clickJoinPoint});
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
