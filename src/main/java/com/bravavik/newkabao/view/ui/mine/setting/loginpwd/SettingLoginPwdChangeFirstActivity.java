/*
 * First step of changing the login password. The user types the current password, and the
 * presenter checks it. When the check passes, the presenter calls back showNext, which opens the
 * second step. This screen does not call finish, so it stays on the back stack under the next
 * step.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingPwdChangeFirstPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPwdChangeFirstPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;

public class SettingLoginPwdChangeFirstActivity extends ActivityBase<SettingPwdChangeFirstPresenter> implements SettingPwdChangeFirstPresenter.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.etOldPwd)
    EditText etOldPwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_pwd_change_first;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected SettingPwdChangeFirstPresenter getPresenter() {
        return new SettingPwdChangeFirstPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("修改登录密码");
        // Hints and the button label are set in code, not in the layout.
        etOldPwd.setHint("请输入原登录密码");
        btnConfirmSolid.setText("下一步");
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
                // The old password is trimmed, so leading and trailing spaces are not sent. The
                // constant 2 is the same value the other login-password steps in this package pass
                // to their presenters.
                _present.checkPwd(etOldPwd.getText().toString().trim(), 2);
                break;
        }
    }

    @Override
    public void showNext() {
        Navigation.showSettingLoginPwdChangeSecond(this);
    }
}
