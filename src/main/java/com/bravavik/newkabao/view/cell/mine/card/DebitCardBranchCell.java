/*
 * Binds one branch name in the debit-card branch list, reusing the bank list's row layout. When
 * the host is a DebitCardBranchListActivity, a tap passes this branch to the activity's
 * chooseBank.
 */
package com.bravavik.newkabao.view.cell.mine.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardBranchListActivity;

/**
 * 开户支行列表的一行，点击选中该支行
 */
public class DebitCardBranchCell extends ItemViewFactory<CardBankBranchBean, DebitCardBranchCell.ViewHolder> {

    public DebitCardBranchCell(Context context, CardBankBranchBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_debit_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, CardBankBranchBean data) {
        if (data == null) return;
        // getBranchName fills the same tvName view that the bank cell uses for the bank name.
        holder.tvName.setText(data.getBranchName());
        // In any other host context this bind leaves the row without a listener, so a tap there
        // selects nothing.
        if (context instanceof DebitCardBranchListActivity) {
            holder.itemView.setOnClickListener(v -> ((DebitCardBranchListActivity) context).chooseBank(data));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
