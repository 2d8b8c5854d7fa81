/*
 * Wires the unpair button; after the AspectJ advice proceeds, onClickBody copies the typed address
 * into the activity and starts an UnpairThread that removes the bond.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UnpairClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	UnpairClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(UnpairClickListener arg0, View arg1, JoinPoint arg2) {
		// UnpairThread reads activity.address, so this runs before start().
		arg0.activity.address = arg0.activity.addressInput.getText().toString();
		new UnpairThread(arg0).start();
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			// Built for each click from the shared static part, this listener and the view.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new UnpairClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure turns the cast into a no-op, so the caught Throwable leaves onClick unwrapped.
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", UnpairClickListener.class);
		// Assigned once, when the class loads.
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$11",
						"android.view.View", "arg0", "", "void"),
				199);
	}

	static {
		initJoinPoints();
	}
}
