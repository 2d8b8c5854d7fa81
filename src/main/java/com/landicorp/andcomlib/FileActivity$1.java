/*
 * Run-button click listener for FileActivity. onClick wraps listener, view and AspectJ join point
 * in a FileActivity$1$AjcClosure1 and hands it to AspectNoDoubleClickUtil's around advice. If that
 * proceeds, onClickBody parses the count field into the activity's runCount and starts a
 * RunnerThread; empty or non-integer input shows a toast instead, and no thread starts.
 */
package com.landicorp.andcomlib;

import android.view.View;
import android.widget.Toast;

import com.bravavik.newkabao.view.utils.AspectNoDoubleClickUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class FileActivity$1 implements View.OnClickListener {

	public void onClick(View arg0) {
		try {
			org.aspectj.lang.JoinPoint thisJoinPoint = Factory.makeJP(tjp, this,
					this, arg0);
			AspectNoDoubleClickUtil aspectOf = AspectNoDoubleClickUtil.aspectOf();
			Object[] state = new Object[3];
			state[0] = this;
			state[1] = arg0;
			state[2] = thisJoinPoint;
			// The advice runs onClickBody only by proceeding through this closure.
			aspectOf.onClickListener(new FileActivity$1$AjcClosure1(state)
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
		// The static join-point part is built once per class and reused for every click.
		Factory factory = new Factory("FileActivity.java",
				FileActivity$1.class);
		tjp = factory.makeSJP("method-execution", factory.makeMethodSig(
				"1", "onClick", "com.landicorp.andcomlib.FileActivity$1",
				"android.view.View", "arg0", "", "void"), 51);
	}

	final FileActivity activity;
	private static JoinPoint.StaticPart tjp;

	static final void onClickBody(FileActivity$1 this_, View arg0,
			JoinPoint thisJoinPoint) {
		// Empty input and text that is not an integer are both rejected with the toast.
		if (!this_.activity.countInput.getText().toString().equals("")) {
			try {
				// runCount must be set before RunnerThread starts, because that thread reads it.
				// For example, "12" sets runCount to 12, while " 12" or "1.5" makes parseInt
				// throw, which leads to the toast and the early return.
				this_.activity.runCount = Integer.parseInt(this_.activity.countInput
						.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this_.activity.getApplicationContext(), "请输入正确的执行次数",
						1).show();
				return;
			}
			// Inner-class creation needs the activity instance, so the thread uses that activity's
			// executor and runCount.
			this_.activity.new RunnerThread().start();
		} else {
			Toast.makeText(this_.activity.getApplicationContext(), "请输入正确的执行次数",
					1).show();
		}
	}

	FileActivity$1(FileActivity fileActivity) {
		super();
		activity = fileActivity;
	}
}
