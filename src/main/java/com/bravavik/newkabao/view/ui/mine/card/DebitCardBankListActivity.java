/*
 * Shows a bank list handed over by DebitCardAddActivity and returns the chosen bank with result
 * code 112. The screen needs the list and a current-selection extra in its Intent, and closes with
 * a hint if the list is missing or empty. It has no presenter. chooseBank puts the bank under
 * "selectBank", sets the result and finishes.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.mine.card.DebitCardBankCell;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.HintUtil;

import java.util.ArrayList;

public class DebitCardBankListActivity extends ActivityBase {
    /**
     * Result code that DebitCardAddActivity matches in order to read "selectBank".
     */
    public static final int TAG = 112;
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.tvSelectBank)
    TextView tvSelectBank;
    @BindView(R.id.llSelectBank)
    LinearLayout llSelectBank;

    private ArrayList<CardBankBean> bankList;
    private CardBankBean cardBean;
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_debit_card_bank_list;

    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // Both keys have to be present. hasExtra checks only the key, so cardBean can still be
        // null when no bank was chosen yet. If a key is missing, bankList stays null and the
        // screen closes.
        if (getIntent() != null && getIntent().hasExtra("bankList") && getIntent().hasExtra("selectBank")) {
            bankList = (ArrayList<CardBankBean>) getIntent().getSerializableExtra("bankList");
            cardBean = (CardBankBean) getIntent().getSerializableExtra("selectBank");
        }
        if (bankList == null || bankList.size() == 0) {
            HintUtil.showHint("数据异常");
            finish();
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("选择分支行");
        // The current-selection row is shown only when the caller already had a bank.
        if (cardBean != null) {
            llSelectBank.setVisibility(View.VISIBLE);
            tvSelectBank.setText(cardBean.getBankName());
        } else {
            llSelectBank.setVisibility(View.GONE);
        }
    }

    @Override
    protected void doLoadData() {
        recycleView.setAdapter(adapter);
        // Each CardBankBean in the list is bound to a DebitCardBankCell.
        adapter.singleData(this, DebitCardBankCell.class, CardBankBean.class, bankList);
    }

    @OnClick({R.id.btnLeft, R.id.tvSelectBank})
    public void onViewClicked(View view) {
        // Only the back button acts here. A click on tvSelectBank falls to the default case and
        // does nothing.
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the chosen bank under "selectBank", the key the add screen reads for result code
     * 112.
     */
    public void chooseBank(CardBankBean cardBankBean) {
        Intent intent = new Intent(this, DebitCardAddActivity.class);
        intent.putExtra("selectBank", cardBankBean);
        setResult(TAG,intent);
        finish();
    }
}
