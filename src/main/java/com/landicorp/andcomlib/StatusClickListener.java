/*
 * Reports adapter state for the typed address: after the AspectJ advice proceeds, onClickBody logs
 * the enabled, discoverable-timeout, discovering and bonded values through Logger2, writes the
 * same four lines to the log view, and posts the local name and MAC through showMessage.
 */
package com.landicorp.andcomlib;

import android.view.View;

import com.landicorp.log.Logger2;
import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class StatusClickListener implements View.OnClickListener {
	private static JoinPoint.StaticPart onClickStaticPart = null;
	final BluetoothActivity activity;

	StatusClickListener(BluetoothActivity activity) {
		super();
		this.activity = activity;
	}

	static final void onClickBody(StatusClickListener arg0, View arg1, JoinPoint arg2) {
		// Refreshed first so isBonded below checks the address that is in the input field now.
		arg0.activity.address = arg0.activity.addressInput.getText().toString();
		// Each value is queried twice, once for Logger2 and once for the view, so the two outputs
		// can differ if the state changes between calls.
		Logger2.log("landi_tag_AndComLib_bluetoothActivity", "蓝牙是否打开:" + arg0.activity.bluetooth.isEnabled());
		Logger2.log("landi_tag_AndComLib_bluetoothActivity",
				"蓝牙可被检测到超时时间:" + arg0.activity.bluetooth.getDiscoverableTimeout());
		Logger2.log("landi_tag_AndComLib_bluetoothActivity", "蓝牙正在搜索:" + arg0.activity.bluetooth.isDiscovering());
		Logger2.log("landi_tag_AndComLib_bluetoothActivity",
				"蓝牙和设备已经配对:" + arg0.activity.bluetooth.isBonded(arg0.activity.address));
		// setText clears earlier output, and the next three calls append, so the view holds four
		// lines, each ended with \r\n.
		arg0.activity.logView.setText("蓝牙是否打开:" + arg0.activity.bluetooth.isEnabled() + "\r\n");
		arg0.activity.logView.append("蓝牙可被检测到超时时间:" + arg0.activity.bluetooth.getDiscoverableTimeout()
				+ "\r\n");
		arg0.activity.logView.append("蓝牙正在搜索:" + arg0.activity.bluetooth.isDiscovering() + "\r\n");
		arg0.activity.logView.append(
				"蓝牙和设备已经配对:" + arg0.activity.bluetooth.isBonded(arg0.activity.address) + "\r\n");
		// These two go through the handler, so they appear after the four lines above, once this
		// UI-thread method returns.
		arg0.activity.showMessage("Local Name:" + arg0.activity.bluetooth.getLocalName());
		arg0.activity.showMessage("Local Mac:" + arg0.activity.bluetooth.getLocalAddress());
	}

	@Override
	public void onClick(View arg0) {
		// The click body runs through the double-click guard aspect.
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[] {this, arg0, joinPoint };
			aspectOf.onClickListener(new StatusClosure(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable th) {
			throw rethrow(th);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("BluetoothActivity.java", StatusClickListener.class);
		onClickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.andcomlib.BluetoothActivity$6",
						"android.view.View", "arg0", "", "void"),
				137);
	}

	static {
		initJoinPoints();
	}
}
