/*
 * The settings menu shows the app version and a new-version flag. It routes to the login-password,
 * pay-password and about screens through DoTurnUtils route strings, and it handles logging out.
 * The screen's presenter is a SettingPresenterImpl, and this activity serves as its View. The only
 * presenter call here is toLoginOut, made from the exit row.
 */
package com.bravavik.newkabao.view.ui.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingPresenter;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

public class SettingActivity extends ActivityBase<SettingPresenter> implements SettingPresenter.View {

    public static final String TAG = "Mine_Setting";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvVersionFlag)
    TextView tvVersionFlag;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected SettingPresenter getPresenter() {
        // The presenter receives this activity as its SettingPresenter.View callback.
        return new SettingPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("设置");
        tvVersion.setText("V" + AppUtil.getVersion());
        // Uses the same null test as AboutUsActivity, so both screens show or hide the version
        // flag together.
        if(Session.getVersionConfig() == null)
            tvVersionFlag.setVisibility(View.GONE);
    }


    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.tvLoginPwd, R.id.llAbout, R.id.tvPayPwd, R.id.tvExit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvLoginPwd:
                // Each route string is "51SKB.URL:" plus a key. The key "Setting_LoginPwd" equals
                // SettingLoginPwdIndexActivity.TAG, and "Mine_About" below equals
                // AboutUsActivity.TAG.
                DoTurnUtils.getInstance().doTurnActivity(this,"51SKB.URL:Setting_LoginPwd");
                break;
            case R.id.tvPayPwd:
                DoTurnUtils.getInstance().doTurnActivity(this,"51SKB.URL:Setting_PayPwd");
                break;
            case R.id.llAbout:
                DoTurnUtils.getInstance().doTurnActivity(this,"51SKB.URL:Mine_About");
                break;
            case R.id.tvExit:
                // The order matters: the presenter's logout request is issued first, then outLogin
                // runs on the same click. outLogin does not wait for any callback from the
                // presenter.
                _present.toLoginOut();
                ActivityManagerUtil.getInstance().outLogin();
                break;
        }
    }
}
