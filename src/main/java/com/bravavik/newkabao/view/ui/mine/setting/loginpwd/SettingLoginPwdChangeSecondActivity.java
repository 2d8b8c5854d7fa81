/*
 * Second step of changing the login password. The user types the new password twice, and the
 * presenter's toResetPwd receives both values. Success comes back through resetPwdSuc, which ends
 * the session with outLogin rather than just closing the screen.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingPwdChangeSecondPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeSecondPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

public class SettingLoginPwdChangeSecondActivity extends ActivityBase<SettingPwdChangeSecondPresenter> implements SettingPwdChangeSecondPresenter.View {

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
        tvTitle.setText("修改登录密码");
        // The two hints tell the fields apart: etPwd is the new password, and etPwdRe is the
        // repeat.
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
                // Both entries are trimmed and passed unchanged. This activity does not compare
                // them, so any match or strength check belongs to the presenter. The trailing 2 is
                // the same constant used by the other login-password steps.
                _present.toResetPwd(etPwd.getText().toString().trim(), etPwdRe.getText().toString().trim(), 2);
                break;
        }
    }

    @Override
    public void resetPwdSuc() {
        ActivityManagerUtil.getInstance().outLogin();
    }
}
