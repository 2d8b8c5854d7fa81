/*
 * AspectJ around closure for the capture button click: run unpacks listener, view and join point
 * from the state array and calls CameraActivity$2.onClickBody when the advice proceeds.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CameraActivity$2$AjcClosure1 extends AroundClosure {
	public CameraActivity$2$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		CameraActivity$2.onClickBody((CameraActivity$2) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
