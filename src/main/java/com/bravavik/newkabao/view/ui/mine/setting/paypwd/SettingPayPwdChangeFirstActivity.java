/*
 * First step of changing the payment password: the screen collects the current payment password
 * for the presenter to check. Clicks on the back icon and the confirm button both arrive at
 * onViewClicked. Confirm passes the trimmed text and the flag 1 to checkPwd. showNext is a
 * callback of the presenter's View interface and opens the second step through Navigation. Nothing
 * is read from the bundle or loaded, so those two hooks stay empty.
 */
package com.bravavik.newkabao.view.ui.mine.setting.paypwd;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingPwdChangeFirstPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeFirstPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;

/**
 * 修改支付密码之校验原密码
 */
public class SettingPayPwdChangeFirstActivity extends
		ActivityBase<SettingPwdChangeFirstPresenter> implements
		SettingPwdChangeFirstPresenter.View {
	@BindView(R.id.btnLeft)
	ImageView btnLeft;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.etOldPwd)
	EditText etOldPwd;
	@BindView(R.id.btnConfirmSolid)
	TextView btnConfirmSolid;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting_pwd_change_first;
	}

	@Override
	protected void doInitArgs(Bundle savedInstanceState) {

	}

	@Override
	protected SettingPwdChangeFirstPresenter getPresenter() {
		return new SettingPwdChangeFirstPresenterImpl(this);
	}

	@Override
	protected void doInitView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("修改支付密码");
		etOldPwd.setHint("请输入原支付密码");
		btnConfirmSolid.setText("下一步");
	}

	@Override
	protected void doLoadData() {

	}

	@OnClick({ R.id.btnLeft, R.id.btnConfirmSolid })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.btnConfirmSolid:
			// Trimming means input made only of spaces reaches the presenter as an empty string,
			// so nothing here blocks an empty submit. The same literal 1 is sent by both
			// new-password screens to toResetPwd.
			_present.checkPwd(etOldPwd.getText().toString().trim(), 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void showNext() {
		Navigation.showSettingPayPwdChangeSecond(this);
	}
}
