/*
 * Second step of recovering the login password. It receives the phone number and verification code
 * from the first step through intent extras and asks for the new password twice. It hands both
 * entries, with the phone number, to the presenter. On success it calls outLogin on the activity
 * manager.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RetrieveSecondPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

import org.apache.commons.lang.StringUtils;

public class LoginPwdRetrieveSecondActivity extends ActivityBase<RetrieveSecondPresenter>
        implements RetrieveSecondPresenter.View {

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
    /**
     * Both values come from the launching intent's "mobile" and "code" extras.
     */
    private String mobile, code;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_pwd_retrieve_second;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // The null check guards getIntent before any extra is read.
        if (getIntent() != null) {
            mobile = getIntent().getStringExtra("mobile");
            code = getIntent().getStringExtra("code");
        }
        // If either extra is missing or empty, the screen closes. finish does not stop the current
        // call chain, so setup after this method still runs.
        if (StringUtils.isEmpty(mobile) || StringUtils.isEmpty(code)) {
            finish();
        }

    }

    @Override
    protected RetrieveSecondPresenter getPresenter() {
        return new RetrieveSecondPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("修改登录密码");
        etPwd.setHint("请输入新登录密码");
        etPwdRe.setHint("请再次输入新登录密码");
        btnConfirmSolid.setText("完成");
    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirmSolid:
                // Both password entries are trimmed. No comparison between them is made here; both
                // go to the presenter.
                _present.toResetPwd(mobile, etPwd.getText().toString().trim(), etPwdRe.getText().toString().trim());
                break;
        }
    }

    @Override
    public void resetPwdSuc() {
        // After a successful reset, outLogin is called instead of only finishing this screen.
        ActivityManagerUtil.getInstance().outLogin();
    }
}
