/*
 * Wires the pair button; after the AspectJ advice proceeds, onClickBody stores the typed address
 * in the activity and starts a PairThread that bonds with that device.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class PairClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	PairClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(PairClickListener arg0, View arg1, JoinPoint arg2) {
		// PairThread reads activity.address, so this assignment must come before start().
		arg0.activity.address = arg0.activity.addressInput.getText().toString();
		new PairThread(arg0).start();
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			// Each click gets its own join point, built from the shared static part, this listener
			// and the view.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new PairClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so this throws the original Throwable; the RuntimeException
		// return type only lets callers write throw.
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", PairClickListener.class);
		// Runs once at class load, from the static block below.
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$10",
						"android.view.View", "arg0", "", "void"),
				184);
	}

	static {
		initJoinPoints();
	}
}
