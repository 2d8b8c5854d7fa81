/*
 * Wires the list-devices button; once the AspectJ advice proceeds, onClickBody clears the log,
 * stops the scan, and posts the name and MAC address of each bonded device through showMessage.
 */
package com.landicorp.andcomlib;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.util.Iterator;

class ListDevicesClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	ListDevicesClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(ListDevicesClickListener arg0, View arg1, JoinPoint arg2) {
		arg0.activity.logView.setText("关闭蓝牙扫描。。。\r\n");
		// Scanning is stopped before the bonded list is walked; this body runs on the UI thread,
		// so each device line reaches the log view through the handler after the method returns.
		arg0.activity.bluetooth.stopScan();
		// Uses a raw Iterator, so each element is cast to BluetoothDevice; an empty set posts
		// nothing beyond the header text.
		for (Iterator it = arg0.activity.bluetooth.getBondedDevices().iterator(); it.hasNext();) {
			BluetoothDevice element = (BluetoothDevice) it.next();
			arg0.activity.showMessage("Name:" + element.getName() + " ; mac: " + element.getAddress());
		}
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			// A fresh join point for each click pairs the static part with this listener and the
			// clicked view.
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new ListDevicesClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", ListDevicesClickListener.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$9",
						"android.view.View", "arg0", "", "void"),
				173);
	}

	static {
		initJoinPoints();
	}
}
