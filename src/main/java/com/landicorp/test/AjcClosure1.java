/*
 * Wraps a click-handling call as an AspectJ around-closure: run ignores its argument array and
 * calls ClickHost$1.onClick_aroundBody0 with the target, view and join point held in the state
 * array given at construction.
 */
package com.landicorp.test;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AjcClosure1 extends AroundClosure {
    public AjcClosure1(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ClickHost$1.onClick_aroundBody0((ClickHost$1) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
