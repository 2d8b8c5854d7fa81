/*
 * Login screen that collects a phone number and password and asks the presenter for the brands
 * available to them. It shows those brands in a dialog and then logs in with the chosen brand. The
 * presenter answers through the LoginPresenter.View callbacks showMechanism and showIndexActivity.
 * loginWithBrand is public so the brand chosen in the dialog can be passed back in.
 */
package com.bravavik.newkabao.view.ui.login;

import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.login.LoginBrandBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.login.LoginPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.LoginPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.login.LoginDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

import java.util.ArrayList;

public class LoginActivity extends ActivityBase<LoginPresenter> implements LoginPresenter.View {

    @BindView(R.id.etPhone)
    AppCompatEditText etPhone;
    @BindView(R.id.etPassword)
    AppCompatEditText etPassword;
    @BindView(R.id.im_close)
    ImageView imClose;
    /**
     * Created on the first showMechanism call and reused afterwards, so later brand lists refresh
     * the same dialog.
     */
    private LoginDialog loginDialog;

    @Override
    protected int getLayoutResId() {
        setImmersiveFullscreen(true);
        return R.layout.activity_login;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        showLogoImg(Session.getAppConfig().getLogin_logo());
    }

    @Override
    protected void doLoadData() {
        _present.getLogoImg();
    }

    @Override
    public void showLogoImg(String url) {
    }

    @Override
    public void showMechanism(ArrayList<LoginBrandBean> brandList) {
        // The first result builds the dialog. Any later result calls refresh with the new list,
        // and the same dialog is shown again.
        if (loginDialog == null) {
            loginDialog = new LoginDialog(this, brandList);
        } else {
            loginDialog.refresh(brandList);
        }
        loginDialog.show();
    }

    @Override
    public void showIndexActivity() {
        Navigation.showIndexActivity(this);
        ActivityManagerUtil.finishAllWithOutHome();
    }


    /**
     * One handler serves three ids. ButterKnife routes each click here, and the switch picks the
     * action by view id.
     */
    @OnClick({R.id.btnConfirmSolid, R.id.btnForgetPwd,R.id.im_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnConfirmSolid:
                toGetBrand();
                break;
            case R.id.btnForgetPwd:
                Navigation.showLoginPwdRetrieveFirst(this);
                break;
            case R.id.im_close:
                finish();
                break;

        }
    }

    /**
     * Phone and password are sent exactly as typed, with no trimming.
     */
    private void toGetBrand() {
        String phone = etPhone.getText().toString();
        String pwd = etPassword.getText().toString();
        _present.getMechanism(phone, pwd);
    }

    /**
     * Reads both fields again at this moment, so edits made while the dialog was open are what get
     * sent, along with the brand's shop number.
     */
    public void loginWithBrand(LoginBrandBean brandBean) {
        String phone = etPhone.getText().toString();
        String pwd = etPassword.getText().toString();
        // The dialog is dismissed before the login request so it does not stay over the screen.
        // The null check covers a call made before any dialog was created.
        if (loginDialog != null && loginDialog.isShowing()) {
            loginDialog.dismiss();
        }
        _present.loginByBrand(phone, pwd, brandBean.getShopno());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not only on creation, so the flag is true again each time this
        // screen returns to the foreground.
        Config.isToLogin = true;
    }
}
