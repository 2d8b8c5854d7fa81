/*
 * Final step of retrieving the login password. The user types the new password twice, and both
 * values go to the retrieve presenter's toResetPwd. On success, resetPwdSuc ends the session
 * through outLogin. The fields and labels are the same as in the change flow's second step, but
 * the layout and presenter differ.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingRetrieveSecondPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

public class SettingLoginPwdRetrieveSecondActivity extends ActivityBase<SettingRetrieveSecondPresenter> implements SettingRetrieveSecondPresenter.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.etPwdRe)
    EditText etPwdRe;
    @BindView(R.id.etPwd)
    EditText etPwd;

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
        // The title is the same as on the change-password screens.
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
                // Both fields are trimmed and passed without comparison, so the presenter performs
                // any check. The 2 is the same constant the other login-password steps pass.
                _present.toResetPwd(etPwd.getText().toString().trim(), etPwdRe.getText().toString().trim(), 2);
                break;
        }
    }

    @Override
    public void resetPwdSuc() {
        ActivityManagerUtil.getInstance().outLogin();
    }
}
