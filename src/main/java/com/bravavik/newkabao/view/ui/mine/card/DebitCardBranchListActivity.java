/*
 * Shows a branch list handed over by DebitCardAddActivity and returns the chosen branch with
 * result code 113. A missing list shows a hint and closes the screen, but an empty list is
 * accepted and shown as empty. It has no presenter. The back button is wired in code rather than
 * through a click annotation.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.mine.card.DebitCardBranchCell;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.HintUtil;

import java.util.ArrayList;

public class DebitCardBranchListActivity extends ActivityBase {
    /**
     * Result code that DebitCardAddActivity matches in order to read "branchBean".
     */
    public static final int TAG = 113;
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private ArrayList<CardBankBranchBean> branchBeans;
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_debit_card_branch_list;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("branchList")) {
            branchBeans = (ArrayList<CardBankBranchBean>) getIntent().getSerializableExtra("branchList");
        }
        // Only a null list closes the screen here, so an empty search result still opens an empty
        // list.
        if (branchBeans == null) {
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
        tvTitle.setText("选择银行");
        btnLeft.setOnClickListener(v -> finish());
    }

    @Override
    protected void doLoadData() {
        recycleView.setAdapter(adapter);
        // Each CardBankBranchBean is bound to a DebitCardBranchCell.
        adapter.singleData(this, DebitCardBranchCell.class, CardBankBranchBean.class, branchBeans);
    }

    /**
     * Returns the chosen branch under "branchBean". The add screen then shows it with
     * getBranchName.
     */
    public void chooseBank(CardBankBranchBean branchBean) {
        Intent intent = new Intent(this, DebitCardAddActivity.class);
        intent.putExtra("branchBean", branchBean);
        setResult(TAG, intent);
        finish();
    }

}
