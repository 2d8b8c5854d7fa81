/*
 * Second registration step: reads the mobile number, verification code and optional recommend code
 * from the launching intent, collects a password and its repeat, and passes all five values to the
 * presenter's toRegister. The screen closes itself if mobile or code is missing. When the
 * presenter reports success through registerSuc, it opens the index screen and then clears the
 * activity stack except the home screen.
 */
package com.bravavik.newkabao.view.ui.login;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.login.RegisterSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RegisterSecondPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

import org.apache.commons.lang.StringUtils;

public class RegisterSecondActivity extends ActivityBase<RegisterSecondPresenter> implements RegisterSecondPresenter.View {
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etPwd)
    AppCompatEditText etPwd;
    @BindView(R.id.etPwdRe)
    AppCompatEditText etPwdRe;


    private String mobile,code,recommendCode;

    @Override
    protected int getLayoutResId() {
        // Fullscreen mode is requested as a side effect of supplying the layout id.
        setImmersiveFullscreen(true);
        return R.layout.activity_register_second;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
        if (getIntent() != null) {
            mobile=getIntent().getStringExtra("mobile");
            code=getIntent().getStringExtra("code");
            recommendCode=getIntent().getStringExtra("recommendCode");
        }
        // StringUtils.isEmpty treats null and "" alike, so an absent extra also closes the screen;
        // finish() only schedules closing and does not stop the rest of initialisation.
        if (StringUtils.isEmpty(mobile)||StringUtils.isEmpty(code)){
            finish();
        }
    }

    @Override
    protected RegisterSecondPresenter getPresenter() {
        return new RegisterSecondPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("注册");
        btnConfirmSolid.setText("完成注册");
    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnConfirmSolid, R.id.im_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnConfirmSolid:
                // No comparison of the two passwords happens here; both are trimmed and sent raw
                // to the presenter together with the three intent values.
                _present.toRegister(mobile,code,recommendCode,etPwd.getText().toString().trim(),etPwdRe.getText().toString().trim());
                break;
            case R.id.im_close:
                finish();
                break;
        }
    }

    @Override
    public void registerSuc() {
        // The index screen is started first, then ActivityManagerUtil is asked to finish all
        // activities apart from home, so the registration screens do not remain behind it.
        Navigation.showIndexActivity(this);
        ActivityManagerUtil.finishAllWithOutHome();
    }
}
