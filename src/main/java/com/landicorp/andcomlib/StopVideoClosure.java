/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * StopVideoListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class StopVideoClosure extends AroundClosure {

    public StopVideoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts depend on the listener, view, join point order built in
        // StopVideoListener.onClick.
        StopVideoListener.handleClick((StopVideoListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
