/*
 * Shows one profit-share record. The record id arrives as the "pid" intent extra, doLoadData asks
 * the presenter for that record, and the presenter calls back showDetail, which copies five fields
 * of the bean into text views. The back button only closes the screen.
 */
package com.bravavik.newkabao.view.ui.mine.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.user.UserProfitDetailBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit.ProfitDetailPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitDetailPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;

public class ProfitDetailActivity extends ActivityBase<ProfitDetailPresenter>implements ProfitDetailPresenter.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvTransType)
    TextView tvTransType;
    @BindView(R.id.tvTransAmount)
    TextView tvTransAmount;
    @BindView(R.id.tvTransMobile)
    TextView tvTransMobile;
    @BindView(R.id.tvTransTime)
    TextView tvTransTime;
    /**
     * Record id from the intent; stays 0 when the "pid" extra is absent.
     */
    private int pid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profit_detail;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("pid")) {
            pid = getIntent().getIntExtra("pid", -1);
        }
        // -1 is the fallback given to getIntExtra; when the extra yields it, finish is requested.
        if (pid == -1){
            finish();
        }

    }

    @Override
    protected ProfitDetailPresenter getPresenter() {
        return new ProfitDetailPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("分润明细");
    }

    @Override
    protected void doLoadData() {
        // Uses the pid set in doInitArgs, so that step must run first.
        _present.getProfitDetail(pid);
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showDetail(UserProfitDetailBean profitDetailBean) {
        // The bean is used without a null check, so the presenter must pass a non-null record.
        tvAmount.setText(profitDetailBean.getProfit());
        tvTransType.setText(profitDetailBean.getTypename());
        tvTransAmount.setText(profitDetailBean.getAmount());
        tvTransMobile.setText(profitDetailBean.getMobile());
        tvTransTime.setText(profitDetailBean.getTime());
    }
}
