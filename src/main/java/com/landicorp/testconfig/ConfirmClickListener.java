/*
 * Routes OK clicks on a ConfigDialog through the AspectNoDoubleClickUtil aspect. onClick wraps
 * itself, the view and a new join point in a closure and passes it to the aspect's
 * onClickListener. When that closure runs, onClickBody calls onConfigConfirmed with the dialog's
 * configObject.
 */
package com.landicorp.testconfig;

import android.view.View;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class ConfirmClickListener implements View.OnClickListener {
	
	/**
	 * Set once in the static initializer and shared by all instances. makeJP reads it on every
	 * click.
	 */
	private static JoinPoint.StaticPart clickStaticPart = null;

	final ConfigDialog dialog;

	static {
		initStaticParts();
	}

	// Join point metadata used by the no-double-click aspect around onClick
	private static void initStaticParts() {
		Factory factory = new Factory("TestConfigDialog.java", ConfirmClickListener.class);
		clickStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("1", "onClick", "com.landicorp.v.i$3", "android.view.View", "arg0", "", "void"),
				128);
	}
	
	ConfirmClickListener(ConfigDialog dialog){
		this.dialog = dialog;
	}

	static final void onClickBody(ConfirmClickListener listener, View view, JoinPoint joinPoint) {
		listener.dialog.onConfigConfirmed(listener.dialog.configObject);
	}
	
	@Override
	public void onClick(View arg0) {
		try {
			JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, arg0);
			AspectNoDoubleClickUtil aspect = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = {this, arg0, joinPoint};
			aspect.onClickListener(new ConfirmClickListener$AjcClosure1(state).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * Rethrows any Throwable, checked ones included, without wrapping. This works because the cast
	 * to T is erased at runtime.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
