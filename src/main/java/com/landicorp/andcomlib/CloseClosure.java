/*
 * Lets the AspectJ advice proceed into CloseClickListener.onClickBody, using the listener, view
 * and join point saved at construction in that index order.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CloseClosure extends AroundClosure {
	public CloseClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		CloseClickListener.onClickBody((CloseClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
