/*
 * AspectJ around-closure that runs the real OK-click body. Its state holds the listener, the view
 * and the join point in that order, matching the array that onClick builds.
 */
package com.landicorp.testconfig;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConfirmClickListener$AjcClosure1 extends AroundClosure
{
	public ConfirmClickListener$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
        Object[] state = (this.state);
		
             ConfirmClickListener.onClickBody(((ConfirmClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
    return null;
    }
}
