/*
 * Wires the connection-test button; after the AspectJ advice proceeds, onClickBody copies the
 * typed address into the activity, resets the log view and starts a ConnectTestThread to run the
 * 50-round test.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConnectTestClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	ConnectTestClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(ConnectTestClickListener arg0, View arg1, JoinPoint arg2) {
		// Read here on the UI thread so the worker thread uses the address as it was typed at
		// click time.
		arg0.activity.address = arg0.activity.addressInput.getText().toString();
		arg0.activity.logView.setText("蓝牙通讯测试...\r\n");
		// The test blocks on socket I/O, so it runs on its own thread rather than in the click
		// handler.
		new ConnectTestThread(arg0).start();
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new ConnectTestClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", ConnectTestClickListener.class);
		// Runs once from the static block; the signature and the numbers are passed to the join
		// point as given.
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$2",
						"android.view.View", "arg0", "", "void"),
				214);
	}

	static {
		initJoinPoints();
	}
}
