/*
 * Lets the AspectJ advice proceed into OpenClickListener.onClickBody, using the listener, view and
 * join point saved at construction, in that order.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OpenClosure extends AroundClosure {
	public OpenClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		OpenClickListener.onClickBody((OpenClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
