/*
 * Settles the user's profit share to their main bank card. The amount arrives as the "amount"
 * string extra and is shown as it is. doLoadData asks the presenter for the main card, which comes
 * back through showMainCard. Confirm logs a statistics event and passes the same amount string to
 * the presenter, whose success callback withdrawSuc closes the screen.
 */
package com.bravavik.newkabao.view.ui.mine.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit.ProfitWithdrawPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitWithdrawPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

public class ProfitWithdrawActivity extends ActivityBase<ProfitWithdrawPresenter>implements ProfitWithdrawPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.llInput)
    LinearLayout llInput;
    /**
     * Amount text from the intent; null when the extra is absent, and sent to the presenter
     * unchanged.
     */
    private String amount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profit_withdraw;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected ProfitWithdrawPresenter getPresenter() {
        return new ProfitWithdrawPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("分润结算");
        btnConfirmSolid.setText("确认");
        btnLeft.setVisibility(View.VISIBLE);
        tvAmount.setText(amount);
    }

    @Override
    protected void doLoadData() {
        _present.getMainCard();
    }

    @OnClick({R.id.btnLeft, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirmSolid:
                // The event is logged before the request is sent, so it counts taps, not
                // successful settlements.
                StatisticalUtils.selfEvent("Btn_Divided", "native");
                _present.toWithdrawProfit(amount);
                break;
        }
    }

    @Override
    public void showMainCard(CardBean mainCard) {
        // mainCard is used without a null check, so the presenter must supply a card. Its text
        // comes from StringFormatUtil, and its logo is loaded into imBankLogo.
        tvMainCard.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imBankLogo);
    }

    @Override
    public void withdrawSuc() {
        // Closing returns to the previous screen; if that is MyProfitActivity, it fetches the
        // figures again in onResume.
        finish();
    }
}
