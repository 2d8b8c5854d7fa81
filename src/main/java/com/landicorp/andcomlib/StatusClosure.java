/*
 * Lets the AspectJ advice proceed into StatusClickListener.onClickBody, casting the saved
 * listener, view and join point in that index order.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class StatusClosure extends AroundClosure {
	public StatusClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		StatusClickListener.onClickBody((StatusClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
