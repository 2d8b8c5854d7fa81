/*
 * First step of recovering the login password: the user enters a phone number, requests a
 * verification code, then presses next. The presenter reports a sent code through getCodeSuc,
 * which starts a 60-second countdown and records that a code was requested. It approves the next
 * step through showNext, which opens the second step with the phone and code.
 */
package com.bravavik.newkabao.view.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl;
import com.bravavik.newkabao.presentation.presenters.login.RetrieveFirstPresent;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;

public class LoginPwdRetrieveFirstActivity extends ActivityBase<RetrieveFirstPresent>
        implements RetrieveFirstPresent.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    /**
     * Becomes true after the first successful code request and is never reset here. It is passed
     * to the presenter with every next press.
     */
    private boolean hasCode = false;
    private CodeCounterUtil counterUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_pwd_retrieve_first;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected RetrieveFirstPresent getPresenter() {
        return new RetrieveFirstPresentImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("找回登录密码");
        btnConfirmSolid.setText("下一步");
        // 60000 ms total with a 1000 ms step, so the countdown ticks once a second for 60 seconds.
        counterUtil = new CodeCounterUtil(60000L, 1000L);
        // initCounter gives the counter this activity and the two code views. getCodeSuc starts it
        // later.
        counterUtil.initCounter(this, tvGetCode, tvShowCode);
    }

    @Override
    protected void doLoadData() {

    }


    @OnClick({R.id.btnLeft, R.id.tvGetCode, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // The phone number is trimmed of surrounding spaces before it is sent.
                _present.toGetCode(etPhoneNum.getText().toString().trim());
                break;
            case R.id.btnConfirmSolid:
                // The phone number is trimmed, but the code is sent as typed.
                _present.toShowNext(etPhoneNum.getText().toString().trim(), hasCode, etCode.getText().toString());
                break;
        }
    }

    @Override
    public void getCodeSuc() {
        counterUtil.startCounter();
        hasCode = true;
    }

    @Override
    public void showNext() {
        // Reads the fields again at navigation time, so the values passed on are the ones on
        // screen when the presenter approves.
        Navigation.showLoginPwdRetrieveSecond(this, etPhoneNum.getText().toString().trim(), etCode.getText().toString());
    }
}
