/*
 * Shows the result of a card-free collection: the entered amount, the amount after fees, and the
 * card name with the last four digits of its number. All three values come from intent extras.
 * There is no presenter, so all work happens in doInitArgs and doLoadData. The back arrow closes
 * only this screen, while the right button finishes every activity except home.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

/**
 * 无卡收款的成功界面
 */

public class PayNoCardSuc extends ActivityBase {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvFactAmount)
    TextView tvFactAmount;
    @BindView(R.id.tvCardNum)
    TextView tvCardNum;

    /**
     * Read from the mainCard extra; doLoadData dereferences it, so callers must supply that extra.
     */
    private CardBean cardBean;
    private String amount;
    private String factAmount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_pay_no_card_suc;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if(getIntent().hasExtra("amount")){
            amount = getIntent().getStringExtra("amount");
        }
        if(getIntent().hasExtra("factAmount")){
            factAmount = getIntent().getStringExtra("factAmount");
        }
        if(getIntent().hasExtra("mainCard")){
            cardBean = (CardBean) getIntent().getSerializableExtra("mainCard");
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setText("交易完成");
        btnRight.setText("完成");
    }

    @Override
    protected void doLoadData() {
        tvTitle.setText("交易完成");
        // Both amounts go through the same machine_shop_amount format string, with the gross
        // amount first and the net amount second.
        tvAmount.setText(getString(R.string.machine_shop_amount,amount));
        tvFactAmount.setText(getString(R.string.machine_shop_amount,factAmount));
        // Takes the last four characters of the card number, so a number ending in 6789 gives
        // 6789; the number must have at least four characters.
        String cardNo = cardBean.getCardno().substring(cardBean.getCardno().length()-4, cardBean.getCardno().length());
        StringBuffer sb = new StringBuffer();
        // Builds the label as card name followed by the four digits in parentheses, for example a
        // name followed by (6789).
        sb.append(cardBean.getCardname());
        sb.append("(");
        sb.append(cardNo);
        sb.append(")");
        tvCardNum.setText(sb.toString());
    }

    @OnClick({R.id.btnLeft, R.id.btnRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                //关闭除首页外的所有activity
                ActivityManagerUtil.finishAllWithOutHome();
                break;
        }
    }
}
