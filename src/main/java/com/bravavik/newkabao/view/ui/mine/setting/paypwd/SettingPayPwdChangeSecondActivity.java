/*
 * Second step of changing the payment password: the user types the new password twice, and the
 * presenter receives both values in one call. Confirm sends the trimmed entries with the flag 1 to
 * toResetPwd, so any comparison of the two happens there rather than on this screen. On the
 * resetPwdSuc callback the screen calls ActivityManagerUtil.finishAllWithOutHome. The back icon
 * calls plain finish() instead.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingPwdChangeSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeSecondPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

/**
 * 修改支付密码之设置新密码
 */
public class SettingPayPwdChangeSecondActivity extends
		ActivityBase<SettingPwdChangeSecondPresenter> implements
		SettingPwdChangeSecondPresenter.View {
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
		return R.layout.activity_setting_pwd_change_second;
	}

	@Override
	protected void doInitArgs(Bundle savedInstanceState) {

	}

	@Override
	protected SettingPwdChangeSecondPresenter getPresenter() {
		return new SettingPwdChangeSecondPresenterImpl(this);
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
			// Both fields are trimmed before sending, so entries that differ only in leading or
			// trailing spaces arrive as equal strings.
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
