/*
 * AspectJ around closure for the file screen's run button; when the advice proceeds, run unpacks
 * listener, view and join point and calls FileActivity$1.onClickBody.
 */
package com.landicorp.andcomlib;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FileActivity$1$AjcClosure1 extends AroundClosure {
	public FileActivity$1$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		FileActivity$1.onClickBody((FileActivity$1) state[0],
				(View) state[1], (JoinPoint) state[2]);
		return null;
	}
}
