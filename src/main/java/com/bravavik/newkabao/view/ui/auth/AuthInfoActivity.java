/*
 * Shows an identity-confirmation form for the current user and submits it through AuthPresenter.
 * doLoadData asks the presenter for the user's data. showUserInfo, a View callback, either routes
 * to a review URL and closes, or fills the name, id and address fields and loads the two card
 * images. The right title button opens a confirmation dialog whose confirm action copies the three
 * fields into infoBean and calls updateUserInfo. doNext closes the screen and, unless step is "1",
 * opens the debit-card screen first.
 */
package com.bravavik.newkabao.view.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.user.UserAuthInfoBean;
import com.bravavik.newkabao.domain.model.user.UserAuthResultBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.user.AuthPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.user.AuthPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.AuthConfirmDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

public class AuthInfoActivity extends ActivityBase<AuthPresenter> implements AuthPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.etAuthName)
    EditText etAuthName;
    @BindView(R.id.etAuthId)
    EditText etAuthId;
    @BindView(R.id.etAuthAddress)
    EditText etAuthAddress;
    @BindView(R.id.imFront)
    ImageView imFront;
    @BindView(R.id.imBack)
    ImageView imBack;

    private AuthConfirmDialog confirmDialog;
    /**
     * Created fresh in doInitArgs and refilled from the form on every confirm before being sent.
     */
    private UserAuthInfoBean infoBean;
    private String step = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auth_info;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        infoBean = new UserAuthInfoBean();
        if (getIntent().hasExtra("step")) {
            step = getIntent().getStringExtra("step");
        }
    }

    @Override
    protected AuthPresenter getPresenter() {
        return new AuthPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setText("身份确认");
        btnRight.setText("确认");
        // The colour is a packed ARGB int. Name and id cannot take focus or long-press, so they
        // keep what showUserInfo filled in, while the address stays editable.
        btnRight.setTextColor(-1352884);
        etAuthId.setLongClickable(false);
        etAuthId.setFocusable(false);
        etAuthId.setFilterTouchesWhenObscured(false);
        etAuthName.setLongClickable(false);
        etAuthName.setFocusable(false);
        etAuthName.setFilterTouchesWhenObscured(false);
    }

    @Override
    protected void doLoadData() {
        _present.getUserInfo();
    }

    @OnClick({R.id.btnLeft, R.id.btnRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                showConfirmDialog();
                break;
        }
    }

    //显示确认弹窗
    private void showConfirmDialog() {
        if (confirmDialog == null) {
            // The dialog is built once and reused. The lambda reads the fields when confirm is
            // pressed, not when it is created, so the current text is always submitted.
            confirmDialog = new AuthConfirmDialog(this, () -> {
                infoBean.setAuthName(etAuthName.getText().toString());
                infoBean.setAuthId(etAuthId.getText().toString());
                infoBean.setAuthAddress(etAuthAddress.getText().toString());
                ((AuthPresenter) _present).updateUserInfo(infoBean);
                confirmDialog.dismiss();
            });
        }
        confirmDialog.showDialog(etAuthName.getText().toString(), etAuthId.getText().toString());
    }

    @Override
    public void doNext() {
        // Step "1" comes from AuthIndexActivity's first-step flow; in that case the screen only
        // closes.
        if (!"1".equals(step))
            Navigation.showDebitAddActivity(this);
        finish();
    }

    @Override
    public void showUserInfo(UserAuthResultBean authResult) {
        if (authResult == null)
            return;
        // A non-empty review URL takes priority: the form is never filled, and this screen closes
        // after routing.
        if (!StringUtils.isEmpty(authResult.getReviewUrl())) {
            DoTurnUtils.getInstance().doTurnActivity(this, authResult.getReviewUrl());
            finish();
        } else {
            // Only non-empty values overwrite fields, so missing ones keep the layout's text. Both
            // images are loaded either way.
            if (!StringUtils.isEmpty(authResult.getName()))
                etAuthName.setText(authResult.getName());
            if (!StringUtils.isEmpty(authResult.getIdNo()))
                etAuthId.setText(authResult.getIdNo());
            if (!StringUtils.isEmpty(authResult.getAddress()))
                etAuthAddress.setText(authResult.getAddress());
            ImageLoaderUtil.displayCacheImage(authResult.getFrontImage(), imFront);
            ImageLoaderUtil.displayCacheImage(authResult.getBackImage(), imBack);
        }
    }
}
