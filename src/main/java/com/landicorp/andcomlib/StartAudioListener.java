/*
 * Starts audio file playback on click through the AspectNoDoubleClickUtil around advice. onClick
 * combines the listener, the view and a join point from the class-load static part into a
 * StartAudioClosure and passes the linked ProceedingJoinPoint to the advice. handleClick calls
 * playFile on the owner's audioCapture only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StartAudioListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    StartAudioListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    /**
     * Plays a fixed path and ignores the view and join point. It is reached only through
     * StartAudioClosure.run.
     */
    final static void handleClick(StartAudioListener target, android.view.View arg0, JoinPoint joinPoint) {
        String path = "/storage/sdcard1/int_test_audio.aac";
        target.owner.audioCapture.playFile(path,true);
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint exists before the first click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", StartAudioListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$6", "android.view.View", "arg0", "", "void"), 113);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in StartAudioClosure.run.
            StartAudioClosure closure = new StartAudioClosure(new Object[]{this, p1, clickJoinPoint});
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
