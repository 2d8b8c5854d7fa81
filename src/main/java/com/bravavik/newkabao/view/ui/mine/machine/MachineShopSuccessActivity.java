/*
 * Shown after a successful machine purchase; it displays the machine name and total passed as
 * "machineType" and "machineTotalAmount". There is no presenter, and all data comes from the
 * intent. The back arrow closes only this screen, while the confirm button uses
 * ActivityManagerUtil to close every activity except home.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

import org.apache.commons.lang.StringUtils;

public class MachineShopSuccessActivity extends ActivityBase {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMachineType)
    TextView tvMachineType;
    @BindView(R.id.tvMachineAmount)
    TextView tvMachineAmount;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    private String machineType;
    private String machineTotalAmount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_shop_success;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("machineType"))
            machineType = getIntent().getStringExtra("machineType");
        if (getIntent().hasExtra("machineTotalAmount"))
            machineTotalAmount = getIntent().getStringExtra("machineTotalAmount");

        // If either extra is missing or empty, the screen finishes, since it has nothing to
        // display.
        if (StringUtils.isEmpty(machineType) || StringUtils.isEmpty(machineTotalAmount))
            finish();
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returning null means this screen has no presenter and makes no requests.
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("购买成功");
        btnConfirmSolid.setText("我知道了");
        tvMachineType.setText(machineType);
        tvMachineAmount.setText(machineTotalAmount);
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
                // Unlike the back arrow, this closes the whole purchase flow and leaves only home
                // open.
                ActivityManagerUtil.finishAllWithOutHome();
                break;
        }
    }
}
