/*
 * First step of retrieving the login password. The phone field is filled from Session.getMobile
 * and cannot be edited by touch. The user asks for a verification code, types it, and the
 * presenter decides whether to continue. The flag hasCode and the countdown helper are the shared
 * state: getCodeSuc sets the flag and starts the countdown, and the flag is sent with every
 * next-step request. showNext then opens the second step.
 */
package com.bravavik.newkabao.view.ui.mine.setting.loginpwd;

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

public class SettingLoginPwdRetrieveFirstActivity extends ActivityBase<SettingRetrieveFirstPresent> implements SettingRetrieveFirstPresent.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;
    @BindView(R.id.etCode)
    EditText etCode;

    /**
     * Starts false and is set to true only in getCodeSuc; nothing in this class sets it back. It
     * is passed to toShowNext, so the presenter can tell whether a code was requested during this
     * visit.
     */
    private boolean hasCode = false;

    /**
     * Created in doInitView, and getCodeSuc uses it without a null check, so a code-success
     * callback must not arrive before doInitView has run.
     */
    private CodeCounterUtil counterUtil;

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
        tvTitle.setText("找回登录密码");
        btnConfirmSolid.setText("下一步");
        // Long-press is turned off and touch focus is refused, so the user cannot paste or type
        // into the number field. Its text comes only from setText in doLoadData.
        etPhoneNum.setLongClickable(false);
        etPhoneNum.setFocusableInTouchMode(false);
        etPhoneNum.setFilterTouchesWhenObscured(false);
        // A total of 60000 ms with a 1000 ms interval gives a 60-second countdown that ticks once
        // per second.
        counterUtil = new CodeCounterUtil(60000, 1000);
        counterUtil.initCounter(this, tvGetCode, tvShowCode);
    }

    @Override
    protected void doLoadData() {
        // The number shown, and later sent, is the session's mobile number.
        etPhoneNum.setText(Session.getMobile());
    }

    @OnClick({R.id.btnLeft, R.id.tvGetCode, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // Asks the presenter for a code for the displayed number. The countdown starts
                // only when the presenter reports success through getCodeSuc.
                _present.toGetCode(etPhoneNum.getText().toString().trim());
                break;
            case R.id.btnConfirmSolid:
                // Sends the number, whether a code was requested, and the trimmed code. If no code
                // was fetched, hasCode is false, and the presenter can refuse the step.
                _present.toShowNext(etPhoneNum.getText().toString().trim(), hasCode, etCode.getText().toString().trim());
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
        Navigation.showSettingLoginPwdRetrieveSecond(this);
    }
}
