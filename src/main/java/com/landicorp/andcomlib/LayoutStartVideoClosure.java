/*
 * Holds the listener, the clicked view and the click join point, so that proceeding that join
 * point runs LayoutStartVideoListener.handleClick with them.
 */
package com.landicorp.andcomlib;

import org.aspectj.runtime.internal.AroundClosure;

public class LayoutStartVideoClosure extends AroundClosure {

    public LayoutStartVideoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array is filled by LayoutStartVideoListener.onClick in the order listener,
        // view, join point, and these casts depend on that order.
        LayoutStartVideoListener.handleClick((LayoutStartVideoListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
