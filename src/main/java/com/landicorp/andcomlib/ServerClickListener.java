/*
 * Wires the server button; once the AspectJ advice proceeds, onClickBody starts a
 * ServerStartThread, which creates and runs the activity's test server if there is none.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ServerClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	ServerClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(ServerClickListener arg0, View arg1, JoinPoint arg2) {
		// listenAndReceive is called on that thread, so the click handler does not wait for the
		// server.
		new ServerStartThread(arg0).start();
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new ServerClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			// Throwables from the advice propagate unchanged.
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", ServerClickListener.class);
		// Built once by the static block; it names onClick with a View parameter and a void return
		// for the join point.
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$3",
						"android.view.View", "arg0", "", "void"),
				240);
	}

	static {
		initJoinPoints();
	}
}
