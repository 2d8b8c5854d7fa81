/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * RecordAmrListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class RecordAmrClosure extends AroundClosure {

    public RecordAmrClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the array order that RecordAmrListener.onClick builds: listener, view,
        // join point.
        RecordAmrListener.handleClick((RecordAmrListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
