/*
 * First step of retrieving the payment password: the user asks for a verification code for the
 * stored mobile number, then submits the code. doLoadData fills the phone field from Session, and
 * doInitView makes the field non-editable. getCodeSuc marks that a code was obtained and starts
 * the countdown helper. Confirm passes the number, hasCode and the code to toShowNext, and
 * showNext opens the second step.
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
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveFirstPresentImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingRetrieveFirstPresent;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;

/**
 * 忘记密码之获取验证码
 */
public class SettingPayPwdRetrieveFirstActivity extends
		ActivityBase<SettingRetrieveFirstPresent> implements
		SettingRetrieveFirstPresent.View {
	@BindView(R.id.btnLeft)
	ImageView btnLeft;
	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.etPhoneNum)
	EditText etPhoneNum;
	@BindView(R.id.etCode)
	EditText etCode;
	@BindView(R.id.tvGetCode)
	TextView tvGetCode;
	@BindView(R.id.tvShowCode)
	TextView tvShowCode;
	@BindView(R.id.btnConfirmSolid)
	TextView btnConfirmSolid;
	private CodeCounterUtil counterUtil;
	/**
	 * Starts false and is set only by getCodeSuc, never reset. It lets toShowNext know whether a
	 * code request succeeded on this screen.
	 */
	private boolean hasCode = false;

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_setting_pwd_retrieve_first;
	}

	@Override
	protected void doInitArgs(Bundle savedInstanceState) {

	}

	@Override
	protected SettingRetrieveFirstPresent getPresenter() {
		return new SettingRetrieveFirstPresentImpl(this);
	}

	@Override
	protected void doInitView() {
		btnLeft.setVisibility(View.VISIBLE);
		tvTitle.setText("找回支付密码");
		btnConfirmSolid.setText("下一步");
		// With focus and long-click turned off, the user can neither type nor paste into the
		// number field. Its text comes only from Session.getMobile.
		etPhoneNum.setLongClickable(false);
		etPhoneNum.setFocusable(false);
		etPhoneNum.setFilterTouchesWhenObscured(false);
		// Built with 60 * 1000 = 60000 and 1000 and bound to the get-code and show-code views. The
		// countdown runs only once getCodeSuc calls startCounter.
		counterUtil = new CodeCounterUtil(60 * 1000, 1000);
		counterUtil.initCounter(this, tvGetCode, tvShowCode);
	}

	@Override
	protected void doLoadData() {
		etPhoneNum.setText(Session.getMobile());
	}

	@OnClick({ R.id.btnLeft, R.id.tvGetCode, R.id.btnConfirmSolid })
	public void onViewClicked(View view) {
		switch (view.getId()) {
		case R.id.btnLeft:
			finish();
			break;
		case R.id.tvGetCode:
			_present.toGetCode(etPhoneNum.getText().toString().trim());
			break;
		case R.id.btnConfirmSolid:
			_present.toShowNext(etPhoneNum.getText().toString().trim(), hasCode,
					etCode.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	public void getCodeSuc() {
		hasCode = true;
		counterUtil.startCounter();
	}

	@Override
	public void showNext() {
		Navigation.showSettingPayPwdRetrieveSecond(this);
	}
}
