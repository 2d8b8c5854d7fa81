/*
 * Shows the help centre. The customer-service phone from the user info and the service hours from
 * the app config are written into tip views. The confirm button passes the configured help URL to
 * DoTurnUtils. There is no presenter, and all data is read from Session once in doInitView.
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
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

public class HelpCenterActivity extends ActivityBase {

    public static final String TAG = "Service_Center";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTip1)
    TextView tvTip1;
    @BindView(R.id.tvTip2)
    TextView tvTip2;
    @BindView(R.id.tvTip3)
    TextView tvTip3;
    @BindView(R.id.tvTip4)
    TextView tvTip4;
    @BindView(R.id.tvTip5)
    TextView tvTip5;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_help_center;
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
        tvTitle.setText("帮助中心");
        // help_center_phone is a format string resource; getString puts the service phone into its
        // placeholder. Session.getUserInfo() must be non-null by the time this screen opens.
        tvTip3.setText(getString(R.string.help_center_phone, Session.getUserInfo().getServicePhone()));
        // Builds the hours line in code. The text after the line break says that service continues
        // on holidays.
        tvTip5.setText("客服服务时间是" + Session.getAppConfig().getService_time() + " \n (节假日不休)");
    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.btnConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirm:
                // The help URL from the app config is the jump target, so which page opens depends
                // on that config value and on how DoTurnUtils handles it.
                DoTurnUtils.getInstance().doTurnActivity(this, Session.getAppConfig().getUrl_help());
                break;
        }
    }
}
