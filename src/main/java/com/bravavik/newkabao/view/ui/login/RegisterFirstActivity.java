/*
 * First step of registration: the user enters a phone number, requests a verification code, may
 * add a recommendation code, and presses next. getCodeSuc records that a code was sent and starts
 * a 60-second countdown. showNext opens the second registration step with the phone number, code
 * and recommendation code. The screen also builds an agreement line whose two bracketed titles are
 * tappable and open URLs read from the cached app config.
 */
package com.bravavik.newkabao.view.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.presentation.presenters.a_impl.login.RegisterFirstPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RegisterFirstPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.self.MyClickableSpan;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

public class RegisterFirstActivity extends ActivityBase<RegisterFirstPresenter>
        implements RegisterFirstPresenter.View {
    @BindView(R.id.etPhone)
    AppCompatEditText etPhone;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.etCode)
    AppCompatEditText etCode;
    @BindView(R.id.etRecommendCode)
    AppCompatEditText etRecommendCode;
    @BindView(R.id.tlRecommendCode)
    TextInputLayout tlRecommendCode;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnUrl)
    TextView btnUrl;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    private CodeCounterUtil counterUtil;
    /**
     * Set once a code request succeeds, and passed to the presenter with every next press.
     */
    private boolean hasCode = false;

    @Override
    protected int getLayoutResId() {
        setImmersiveFullscreen(true);
        return R.layout.activity_register_first;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
    }

    @Override
    protected RegisterFirstPresenter getPresenter() {
        return new RegisterFirstPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("注册");
        btnConfirmSolid.setText("下一步");
        // 60000 ms total with a 1000 ms step, so a tick fires every second for 60 seconds.
        counterUtil = new CodeCounterUtil(60000L, 1000L);
        counterUtil.initCounter(this, tvGetCode, tvShowCode);
        // Made visible here, overriding whatever visibility the layout gives this field.
        tlRecommendCode.setVisibility(View.VISIBLE);
        initRichText();
    }

    @Override
    protected void doLoadData() {

    }

    private void initRichText() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        // Worked indices: seven characters come before the first 《, so 《用户使用协议》 spans 7 to 15 with
        // the end exclusive. 及 sits at 15, and 《业务合作协议》 spans 16 to 24, the full length of the
        // text. Any change to this text means recomputing all four ranges below.
        style.append("注册即表示同意《用户使用协议》及《业务合作协议》");
        // The URL is read from Session when the span is tapped, not when it is built, so it
        // follows the config at click time.
        MyClickableSpan clickableSpan1 = new MyClickableSpan(widget -> {
            DoTurnUtils.getInstance().doTurnActivity(RegisterFirstActivity.this, Session.getAppConfig().getUrl_protocol());
        });
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
        style.setSpan(clickableSpan1, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A separate color span over the same range draws the link text in a fixed color.
        ForegroundColorSpan orangeSpan1 = new ForegroundColorSpan(Color.parseColor("#EB5B4C"));
        style.setSpan(orangeSpan1, 7, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        MyClickableSpan clickableSpan2 = new MyClickableSpan(widget -> {
            DoTurnUtils.getInstance().doTurnActivity(RegisterFirstActivity.this, Session.getAppConfig().getUrl_netPay());
        });
        style.setSpan(clickableSpan2, 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan orangeSpan2 = new ForegroundColorSpan(Color.parseColor("#EB5B4C"));
        style.setSpan(orangeSpan2, 16, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, the TextView would not pass taps to the clickable spans.
        btnUrl.setMovementMethod(LinkMovementMethod.getInstance());
        btnUrl.setText(style);
    }


    @OnClick({R.id.im_close, R.id.tvGetCode, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.im_close:
                finish();
                break;
            case R.id.tvGetCode:
                _present.toGetCode(etPhone.getText().toString().trim());
                break;
            case R.id.btnConfirmSolid:
                // Every field here is trimmed, the code included.
                _present.toShowNext(etPhone.getText().toString().trim(), hasCode, etCode.getText().toString().trim(), etRecommendCode.getText().toString().trim());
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
        // The values are read and trimmed again at navigation time, the same way toShowNext
        // received them.
        Navigation.showRegisterSecondActivity(this, etPhone.getText().toString().trim(), etCode.getText().toString().trim(), etRecommendCode.getText().toString().trim());
    }
}
