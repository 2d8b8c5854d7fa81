/*
 * Wires the scan button; when the AspectJ advice proceeds, onClickBody resets the log view to a
 * scanning header and calls startScan on the activity's BluetoothManager2.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ScanClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	ScanClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(ScanClickListener arg0, View arg1, JoinPoint arg2) {
		// Runs on the UI thread, so the log view is written directly; setText drops earlier
		// output.
		arg0.activity.logView.setText("扫描蓝牙设备。。。\r\n");
		// Unlike open or pair, no worker thread is started here; startScan is called inline.
		arg0.activity.bluetooth.startScan();
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			// The ScanClosure carries this listener, the view and the join point in the order its
			// run method casts them.
			aspectOf.onClickListener(new ScanClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", ScanClickListener.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$8",
						"android.view.View", "arg0", "", "void"),
				166);
	}

	static {
		initJoinPoints();
	}
}
