/*
 * Lets the AspectJ advice proceed into ConnectTestClickListener.onClickBody, casting the saved
 * state as listener, view and join point; that order must match the array built in onClick.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ConnectTestClosure extends AroundClosure {
	public ConnectTestClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] state) {
		ConnectTestClickListener.onClickBody((ConnectTestClickListener) this.state[0], (View) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
