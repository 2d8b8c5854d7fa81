/*
 * AspectJ around-closure for the LandiConfigDialog OK click. run ignores its args parameter and
 * unpacks the stored state as listener, view and join point, the order that onClick builds.
 */
package com.landicorp.testconfig;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LandiConfirmClickListener$AjcClosure1 extends AroundClosure
{
	public LandiConfirmClickListener$AjcClosure1(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
        Object[] state = (this.state);
		
             LandiConfirmClickListener.onClickBody(((LandiConfirmClickListener) state[0]), ((View) state[1]), ((JoinPoint) state[2]));
    return null;
    }
}
