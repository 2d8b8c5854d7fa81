/*
 * Starts an audio recording on click, routed through the AspectNoDoubleClickUtil around advice.
 * onClick wraps the listener, view and a join point built from the class-load static part into a
 * RecordAmrClosure and gives the linked ProceedingJoinPoint to the advice. handleClick, which
 * names a new file and starts the owner's audioRecorder, runs only if the advice proceeds.
 */
package com.landicorp.andcomlib;

import android.os.Environment;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class RecordAmrListener implements
        android.view.View.OnClickListener {
    final MediaActivity owner;

    RecordAmrListener(MediaActivity ownerClass) {
        this.owner = ownerClass;
    }

    final static void handleClick(RecordAmrListener target, android.view.View arg0, JoinPoint joinPoint) {
        String baseName = "/" + "readCharacteristicNotification";
        String sdcardRoot = Environment.getExternalStorageDirectory().getPath();
        // The file name is the external storage path, the fixed base name, the current millis and
        // ".amr". For example, "/storage/emulated/0" with time 1700000000000 gives
        // "/storage/emulated/0/readCharacteristicNotification1700000000000.amr". Two clicks within
        // the same millisecond produce the same name.
        String fileName = sdcardRoot + baseName + System.currentTimeMillis() + ".amr";
        target.owner.audioRecorder.startRecording(fileName);
    }

    private static JoinPoint.StaticPart clickPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Runs from the static initializer, so clickPoint is set before any click.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("MediaActivity.java", RecordAmrListener.class);
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.MediaActivity$4", "android.view.View", "arg0", "", "void"), 100);
    }

    @Override
    public void onClick(android.view.View p1) {
        try {
            JoinPoint clickJoinPoint = Factory.makeJP(clickPoint, this, this, p1);
            Object aspect = AspectNoDoubleClickUtil.aspectOf();
            // Element order must match the casts in RecordAmrClosure.run.
            RecordAmrClosure closure = new RecordAmrClosure(new Object[]{this, p1, clickJoinPoint});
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
