/*
 * Capture-button click listener for CameraActivity. onClick builds an AspectJ join point, wraps
 * listener, view and join point in a CameraActivity$2$AjcClosure1, and gives it to
 * AspectNoDoubleClickUtil's around advice. If the advice proceeds, onClickBody starts a
 * CameraActivity$2$1 thread that performs the capture.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CameraActivity$2 implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
		try {
			org.aspectj.lang.JoinPoint thisJoinPoint = Factory.makeJP(tjp, this,
					this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = arg0;
			state[2] = thisJoinPoint;
			// The advice receives the closure linked to its join point and runs onClickBody only
			// by proceeding through it.
			aspectOf.onClickListener(new CameraActivity$2$AjcClosure1(state)
					.linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	// Rethrows whatever the around advice throws without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		Factory factory = new Factory("CameraActivity.java",
				CameraActivity$2.class);
		// The static join-point part is built once when the class loads and shared by every click.
		tjp = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "onClick", "com.landicorp.andcomlib.CameraActivity$2",
				"android.view.View", "arg0", "", "void"), 69);
	}

	final CameraActivity activity;
	private static JoinPoint.StaticPart tjp;

	static final void onClickBody(CameraActivity$2 this_, View arg0,
			JoinPoint thisJoinPoint) {
		// Starting a thread here returns the click at once; the capture itself runs in
		// CameraActivity$2$1.
		new CameraActivity$2$1(this_).start();
	}

	CameraActivity$2(CameraActivity camera_activity) {
		super();
		activity = camera_activity;
	}
}
