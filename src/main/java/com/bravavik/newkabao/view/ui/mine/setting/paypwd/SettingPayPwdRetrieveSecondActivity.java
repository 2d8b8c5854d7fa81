/*
 * Final step of retrieving the payment password: the user enters the new password twice. Both
 * trimmed values go with the flag 1 to the presenter's toResetPwd. The title, hints and button
 * text match the change flow's second step, but the layout and presenter are separate. On
 * resetPwdSuc it calls ActivityManagerUtil.finishAllWithOutHome, while back just finishes this
 * activity.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingRetrieveSecondPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

/**
 * 忘记密码之设置新密码
 */
public class SettingPayPwdRetrieveSecondActivity extends
		ActivityBase<SettingRetrieveSecondPresenter> implements
		SettingRetrieveSecondPresenter.View {
	@BindView(R.id.btnLeft)
	ImageView btnLeft;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.etPwd)
	EditText etPwd;
	@BindView(R.id.etPwdRe)
	EditText etPwdRe;
	@BindView(R.id.btnConfirmSolid)
	TextView btnConfirmSolid;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting_pwd_retrieve_second;
	}

	@Override
	protected void doInitArgs(Bundle savedInstanceState) {

	}

	@Override
	protected SettingRetrieveSecondPresenter getPresenter() {
		return new SettingRetrieveSecondPresenterImpl(this);
	}

	@Override
	protected void doInitView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("修改支付密码");
		etPwd.setHint("请输入新支付密码");
		etPwdRe.setHint("请再次输入新支付密码");
		btnConfirmSolid.setText("完成");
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
			// Both fields are trimmed, so an entry of only spaces arrives empty. No match or
			// length check happens on this screen.
			_present.toResetPwd(etPwd.getText().toString().trim(), etPwdRe
					.getText().toString().trim(), 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void resetPwdSuc() {
		ActivityManagerUtil.finishAllWithOutHome();
	}
}
