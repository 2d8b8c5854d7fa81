/*
 * Lets the AspectJ advice proceed into ScanClickListener.onClickBody, using the listener, view and
 * join point saved at construction in that order.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ScanClosure extends AroundClosure {
	public ScanClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		ScanClickListener.onClickBody((ScanClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
