/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * StopRecordListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class StopRecordClosure extends AroundClosure {

    public StopRecordClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the listener, view, join point order set by StopRecordListener.onClick.
        StopRecordListener.handleClick((StopRecordListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
