/*
 * Holds the listener, the clicked view and the click join point, so that proceeding that join
 * point runs LayoutStopVideoListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class LayoutStopVideoClosure extends AroundClosure {

    public LayoutStopVideoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The array order (listener, view, join point) is set by LayoutStopVideoListener.onClick,
        // and these casts rely on it.
        LayoutStopVideoListener.handleClick((LayoutStopVideoListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
