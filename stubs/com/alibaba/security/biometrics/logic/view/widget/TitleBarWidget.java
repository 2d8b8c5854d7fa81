// Stand-in for the biometrics SDK's title bar (back button, sound switch).
package com.alibaba.security.biometrics.logic.view.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.alibaba.security.biometrics.build.H;

public class TitleBarWidget extends FrameLayout {

    private final Object callback;
    private final H soundListener;
    private boolean sound = true;
    private boolean soundEnable = true;

    public TitleBarWidget(Context context, Object callback, H soundListener) {
        super(context);
        this.callback = callback;
        this.soundListener = soundListener;
    }

    public static H a(TitleBarWidget w) {
        return w.soundListener;
    }

    public static void a(TitleBarWidget w, boolean sound) {
        w.sound = sound;
    }

    public static boolean b(TitleBarWidget w) {
        return w.sound;
    }

    public static Object getCallback(TitleBarWidget w) {
        return w.callback;
    }

    public void setSoundEnable(boolean enable) {
        soundEnable = enable;
    }
}
