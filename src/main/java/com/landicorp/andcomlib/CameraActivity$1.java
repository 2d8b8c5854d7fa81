/*
 * Preview-button click listener for CameraActivity that does no camera work in onClick itself. It
 * builds an AspectJ join point, packs the listener, view and join point into a
 * CameraActivity$1$AjcClosure1, and passes it to AspectNoDoubleClickUtil's around advice, which
 * decides whether to proceed into onClickBody. onClickBody opens the default camera, sets the
 * preview flag and starts the preview on the activity's CameraPreview.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.landicorp.log.Logger2;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class CameraActivity$1 implements android.view.View.OnClickListener {

	public void onClick(View arg0) {
		try {
			org.aspectj.lang.JoinPoint thisJoinPoint = Factory.makeJP(tjp, this,
					this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			// The order listener, view, join point must match the indexes AjcClosure1.run casts
			// from.
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = arg0;
			state[2] = thisJoinPoint;
			aspectOf.onClickListener(new CameraActivity$1$AjcClosure1(state)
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
		// The static join-point part describing onClick is built once per class and reused on
		// every click.
		Factory factory = new Factory("CameraActivity.java",
				CameraActivity$1.class);
		tjp = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "onClick", "com.landicorp.andcomlib.CameraActivity$1",
				"android.view.View", "arg0", "", "void"), 60);
	}

	final CameraActivity activity;
	private static final JoinPoint.StaticPart tjp;

	static final void onClickBody(CameraActivity$1 this_, View arg0,
			JoinPoint thisJoinPoint) {
		// The open result is only logged; the flag is set and the preview started whatever it
		// returned.
		Logger2.log("landi_tag", "openCamera:"
				+ this_.activity.cameraView.openDefaultCamera());
		this_.activity.cameraView.onFlagChanged(true);
		this_.activity.cameraView.startPreview();
	}

	CameraActivity$1(CameraActivity camera_activity) {
		super();
		activity = camera_activity;
	}
}
