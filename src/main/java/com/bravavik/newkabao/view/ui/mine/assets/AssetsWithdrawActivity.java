/*
 * Shows a withdrawal form for an asset balance passed in by the caller, along with the user's main
 * card, which it gets through the presenter. doInitArgs reads the "amount" extra, doInitView sets
 * the header, and doLoadData shows the balance and asks the presenter for the main card, which
 * comes back through showMainCard. Confirming hands the typed amount to the presenter. When
 * withdrawSuc reports success, every activity except home is closed.
 */
package com.bravavik.newkabao.view.ui.mine.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.AssetsWithdrawPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

public class AssetsWithdrawActivity extends ActivityBase<AssetsWithdrawPresenter> implements AssetsWithdrawPresenter.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.tvAllWithdraw)
    TextView tvAllWithdraw;
    @BindView(R.id.llInput)
    LinearLayout llInput;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;

    /**
     * Balance string from the "amount" extra. It stays null when the extra is missing. It is shown
     * in tvAmount and copied into etAmount by the "withdraw all" link.
     */
    private String amount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_assets_withdraw;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected AssetsWithdrawPresenter getPresenter() {
        return new AssetsWithdrawPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("提现");
        btnConfirmSolid.setText("确认");
        btnLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doLoadData() {
        tvAmount.setText(getString(R.string.assets_withdraw_amount, amount));
        _present.getMainCard();
    }

    @OnClick({R.id.btnConfirmSolid, R.id.btnLeft, R.id.tvAllWithdraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnConfirmSolid:
                StatisticalUtils.selfEvent("Btn_Assets", "native");
                // Passes the raw text with no checks here, so any validation of the amount is left
                // to the presenter.
                _present.toWithdraw(etAmount.getText().toString());
                break;
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvAllWithdraw:
                etAmount.setText(amount);
                break;
        }
    }

    @Override
    public void showMainCard(CardBean mainCard) {
        tvMainCard.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imBankLogo);
    }

    @Override
    public void withdrawSuc() {
        // The success text goes through the same showError hint used for errors. Then every
        // activity except home is closed, so the user lands back on home.
        showError("提现成功");
        ActivityManagerUtil.finishAllWithOutHome();
    }
}
