/*
 * Screen for opening an account, where the user enters a phone number, a password twice and a
 * verification code. Checking and sending are left to the presenter. Tapping get-code sends the
 * trimmed phone number to it. When the presenter calls showCountDown, a 60-second counter starts
 * on the code views and hasCode becomes true. Confirm passes every input plus hasCode to the
 * presenter, and showOpenSuc closes the screen.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionOpenAccountPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionOpenAccountPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;

/**
 * 开通账号
 */
public class PromotionOpenAccountActivity extends ActivityBase<PromotionOpenAccountPresenter> implements PromotionOpenAccountPresenter.View {

    public static final String TAG = "Promotion_Account";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etPwd)
    EditText etPwd;
    @BindView(R.id.etPwdRe)
    EditText etPwdRe;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;

    /**
     * Turns true on the first showCountDown and is never reset, so it means a code was requested
     * at some point, not that it is still valid.
     */
    private boolean hasCode = false;

    private CodeCounterUtil counterUtil;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_open_account;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected PromotionOpenAccountPresenter getPresenter() {
        return new PromotionOpenAccountPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("开通账号");
        // 60 * 1000 ms in total with 1000 ms ticks gives a 60-second countdown in one-second
        // steps.
        counterUtil = new CodeCounterUtil(60 * 1000L, 1000L);
        // counterUtil is null until this runs, so showCountDown relies on doInitView having run
        // first.
        counterUtil.initCounter(this, tvGetCode, tvShowCode);
    }

    @Override
    protected void doLoadData() {

    }

    @Override
    public void showCountDown() {
        counterUtil.startCounter();
        hasCode = true;
    }

    @Override
    public void showOpenSuc() {
        finish();
    }


    @OnClick({R.id.btnConfirm, R.id.btnLeft,  R.id.tvGetCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // Only the trimmed phone is sent here; whether it is valid is the presenter's
                // decision.
                _present.getCode(etPhone.getText().toString().trim());
                break;
            case R.id.btnConfirm:
                // The phone is trimmed, but the code and both passwords are passed exactly as
                // typed, so leading or trailing spaces remain part of them.
                _present.toOpenAccount(etPhone.getText().toString().trim(), hasCode, etCode.getText().toString(), etPwd.getText().toString(), etPwdRe.getText().toString());
                break;
        }
    }
}
