/*
 * Entry screen for the login password. It offers two rows: change the password, which requires the
 * current one, and retrieve it, which uses a phone code. Each row opens the first screen of its
 * flow through Navigation. There is no presenter, and this screen stays open underneath whichever
 * flow starts.
 */
package com.bravavik.newkabao.view.ui.mine.setting.loginpwd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;

public class SettingLoginPwdIndexActivity extends ActivityBase {

    /**
     * SettingActivity reaches this screen through the route key that equals this tag.
     */
    public static final String TAG = "Setting_LoginPwd";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvChangePwd)
    TextView tvChangePwd;
    @BindView(R.id.tvRetrievePwd)
    TextView tvRetrievePwd;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting_pwd_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("支付密码");
        // The row labels are set in code: the first row reads change login password, the second
        // retrieve login password.
        tvChangePwd.setText("修改登录密码");
        tvRetrievePwd.setText("找回登录密码");
    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.tvRetrievePwd, R.id.tvChangePwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvRetrievePwd:
                // The retrieve row leads to SettingLoginPwdRetrieveFirstActivity by way of
                // Navigation.showSettingLoginPwdRetrieveFirst.
                Navigation.showSettingLoginPwdRetrieveFirst(this);
                break;
            case R.id.tvChangePwd:
                Navigation.showSettingLoginPwdChange(this);
                break;
        }
    }
}
