/*
 * Non-cancelable dialog showing a map-type tip with a cancel icon and a go button. The constructor
 * builds and sizes the whole view through showTaxiTip. Cancel only dismisses; go calls
 * Listener.onConfirm(0) and then dismisses, and both clicks pass through the double-click
 * filtering listeners.
 */
package com.bravavik.newkabao.view.utils.taxi;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.newkabao.R;

public class ShowTipUtil extends Dialog {
	private Activity mActivity;
	private Listener listener;

	public ShowTipUtil(Activity activity, String type, Listener listener) {
		super(activity, R.style.dialog);
		this.mActivity = activity;
		this.listener = listener;
		// Runs from the constructor, so the content view exists as soon as the dialog is created.
		showTaxiTip(type);
	}

	public void showTaxiTip(String type) {
		LayoutInflater li = mActivity.getLayoutInflater();
		View v = li.inflate(R.layout.dialog_taxi, null);
		ImageView iv = v.findViewById(R.id.iv_taxi);
		TextView tv = v.findViewById(R.id.tv_taxi);
		TextView tvMap = v.findViewById(R.id.tv_map);
		TextView tvGo = v.findViewById(R.id.tv_go);
		ImageView ivCancel = v.findViewById(R.id.iv_cancel);
		// One exact type string selects the first icon and label; any other value gets the second
		// pair. A null type throws here.
		if (type.equals("高德地图")) {
			iv.setImageResource(R.mipmap.iv_gaode);
			tv.setText("打车");
		} else {
			iv.setImageResource(R.mipmap.iv_baidu);
			tv.setText("用车");
		}
		// The type is shown inside double quotes, e.g. type X is displayed as "X".
		tvMap.setText("\"" + type + "\"");
		ivCancel.setOnClickListener(new ShowTipUtil$$Lambda$0(this));
		tvGo.setOnClickListener(new ShowTipUtil$$Lambda$1(this));
		this.setContentView(v);
		// Back presses and outside taps do not close the dialog; within this class only the two
		// click handlers dismiss it.
		this.setCancelable(false);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		DisplayMetrics d = new DisplayMetrics(); // 获取屏幕尺寸
		WindowManager m = (WindowManager) mActivity.getWindowManager();
		m.getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
		// Example: a 1080 px wide screen gives a width of 864 px.
		params.width = (int) (d.widthPixels * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setGravity(Gravity.CENTER);
	}

	final void onCancelClicked(View view) {
		dismiss();
	}

	final void onGoClicked(View view) {
		// Notifies the listener before dismissing; the confirm type passed is always 0.
		listener.onConfirm(0);
		dismiss();
	}

	public interface Listener {
		void onConfirm(int confirmType);
	}

}
