/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * StartVideoListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class StartVideoClosure extends AroundClosure {

    public StartVideoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts rely on the listener, view, join point order set in
        // StartVideoListener.onClick.
        StartVideoListener.handleClick((StartVideoListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
