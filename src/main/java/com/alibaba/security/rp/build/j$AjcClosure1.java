/*
 * Holds one click's listener, view and join point in the closure's state array, so the advice can
 * later run the original click body through run.
 */
package com.alibaba.security.rp.build;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class j$AjcClosure1 extends AroundClosure {

    public j$AjcClosure1(Object[] args) {
        super(args);
    }

    @Override // org.aspectj.runtime.internal.AroundClosure
    public Object run(Object[] args) {
        j.onClick_aroundBody0((j) state[0],
                (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
