/*
 * Entry screen shown before login. It displays the cached login logo and a welcome line with the
 * app name, and its buttons open the login, registration or password-recovery screens. Pressing
 * back here exits the whole app.
 */
package com.bravavik.newkabao.view.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

public class LoginIndexActivity extends ActivityBase {

    @BindView(R.id.imIcon)
    ImageView imIcon;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.btnConfirmHollow)
    TextView btnConfirmHollow;

    @Override
    protected int getLayoutResId() {
        setImmersiveFullscreen(true);
        return R.layout.activity_login_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter: this screen only navigates and shows cached data.
        return null;
    }

    @Override
    protected void doInitView() {
        // Loads the logo into imIcon from the URL held in the cached app config.
        ImageLoaderUtil.displayCacheImage(Session.getAppConfig().getLogin_logo(), imIcon);
    }

    @Override
    protected void doLoadData() {
        // Puts a fixed welcome text in front of the app name.
        tvTip.setText("欢迎使用" + AppUtil.getAppName());
    }


    /**
     * This activity does not call finish for any of the three buttons; it only starts the target
     * screen.
     */
    @OnClick({R.id.btnConfirmSolid, R.id.btnConfirmHollow, R.id.btnForgetPwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnConfirmSolid:
                Navigation.showLoginActivity(this);
                break;
            case R.id.btnConfirmHollow:
                Navigation.showRegisterFirstActivity(this);
                break;
            case R.id.btnForgetPwd:
                Navigation.showLoginPwdRetrieveFirst(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour, so back exits the app instead of only closing this
        // screen.
        ActivityManagerUtil.exitApp();
    }
}
