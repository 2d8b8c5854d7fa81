/*
 * Lets the AspectJ advice proceed into UnpairClickListener.onClickBody, using the listener, view
 * and join point saved at construction in that order.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnpairClosure extends AroundClosure {
	public UnpairClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		UnpairClickListener.onClickBody((UnpairClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
