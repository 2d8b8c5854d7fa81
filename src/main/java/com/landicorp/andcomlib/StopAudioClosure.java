/*
 * Holds the listener, view and join point so that proceeding the click join point runs
 * StopAudioListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class StopAudioClosure extends AroundClosure {

    public StopAudioClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The casts follow the listener, view, join point order built in
        // StopAudioListener.onClick.
        StopAudioListener.handleClick((StopAudioListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
