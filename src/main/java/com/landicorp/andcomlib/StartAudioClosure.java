/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * StartAudioListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class StartAudioClosure extends AroundClosure {

    public StartAudioClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the array order built in StartAudioListener.onClick: listener, view,
        // join point.
        StartAudioListener.handleClick((StartAudioListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
