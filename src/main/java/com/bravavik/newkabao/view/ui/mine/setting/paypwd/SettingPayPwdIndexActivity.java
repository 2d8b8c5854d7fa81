/*
 * Entry screen for the payment-password settings, offering two routes. One changes the password
 * and starts by checking the old one. The other retrieves it and starts with a verification code.
 * The screen has no presenter and loads nothing; its only logic is sending clicks in onViewClicked
 * to Navigation or to finish().
 */
package com.bravavik.newkabao.view.ui.mine.setting.paypwd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;

/**
 * 支付密码设置主页
 */
public class SettingPayPwdIndexActivity extends ActivityBase {
	public static final String TAG = "Setting_PayPwd";
	@BindView(R.id.btnLeft)
	ImageView btnLeft;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvChangePwd)
	TextView tvChangePwd;
	@BindView(R.id.tvRetrievePwd)
	TextView tvRetrievePwd;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting_pwd_index;
	}

	@Override
	protected void doInitArgs(Bundle savedInstanceState) {

	}

	@Override
	protected BasePresenter getPresenter() {
		return null;
	}

	@Override
	protected void doInitView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("支付密码");
		tvChangePwd.setText("修改支付密码");
		tvRetrievePwd.setText("找回支付密码");
	}

	@Override
	protected void doLoadData() {

	}

	@OnClick({R.id.btnLeft, R.id.tvChangePwd, R.id.tvRetrievePwd})
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvChangePwd:
			Navigation.showSettingPayPwdChange(this);
			break;
		case R.id.tvRetrievePwd:
			Navigation.showSettingPayPwdRetrieveFirst(this);
			break;
		default:
			break;
		}
	}
}
