/*
 * AspectJ around closure for the preview button click: when the advice proceeds, run unpacks the
 * saved state array (listener, clicked view, join point) and calls CameraActivity$1.onClickBody.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraActivity$1$AjcClosure1 extends AroundClosure {
	public CameraActivity$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		CameraActivity$1.onClickBody((CameraActivity$1) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
