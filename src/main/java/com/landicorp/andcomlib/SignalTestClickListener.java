/*
 * Wires the signal-test button; when the AspectJ advice proceeds, onClickBody replaces the log
 * text and launches the BtSignalTest activity with an explicit intent.
 */
package com.landicorp.andcomlib;

import android.content.Intent;
import android.view.View;

import com.landicorp.bluetooth.test.BtSignalTest;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class SignalTestClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	SignalTestClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(SignalTestClickListener arg0, View arg1, JoinPoint arg2) {
		// Runs on the UI thread, so the view and startActivity are called directly, with no worker
		// thread.
		arg0.activity.logView.setText("设置蓝牙可被搜索到。。。");
		Intent intent = new Intent();
		// setClass targets BtSignalTest by class within this app's context, so no intent filter is
		// involved.
		intent.setClass(arg0.activity, BtSignalTest.class);
		arg0.activity.startActivity(intent);
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			// makeJP ties the static part to this listener as both this and target, with the view
			// as the only argument.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new SignalTestClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", SignalTestClickListener.class);
		// Set once at class load; onClick reads it on every click.
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$7",
						"android.view.View", "arg0", "", "void"),
				155);
	}

	static {
		initJoinPoints();
	}
}
