/*
 * Holds the listener, the clicked view and the join point in its state array. When run, it passes
 * them to t.onClick_aroundBody0 and returns null.
 */
package com.alibaba.security.biometrics.build;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class t$AjcClosure1 extends AroundClosure {
    public t$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        t.onClick_aroundBody0((t) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
