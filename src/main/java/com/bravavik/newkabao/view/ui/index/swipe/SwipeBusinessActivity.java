/*
 * Displays the merchant service information screen: the base activity inflates the layout returned
 * here, the back arrow is made visible, the title is set, and a tap on the back arrow closes the
 * screen. No arguments are read, no data is loaded and no presenter is supplied.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;

public class SwipeBusinessActivity extends ActivityBase {
    /**
     * Same text as the page name that SwipeIndexActivity passes to DoTurnUtils after the
     * "51SKB.URL:" prefix when the merchant entry is tapped.
     */
    public static final String TAG = "Pay_BusinessInfo";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.tvIndustry)
    TextView tvIndustry;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_swipe_business;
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
        tvTitle.setText("商户服务信息");
    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.btnBusVerify, R.id.btnTransTrack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
