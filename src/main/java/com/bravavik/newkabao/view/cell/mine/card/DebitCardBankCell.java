/*
 * Binds one bank name in the debit-card bank list. When the host is a DebitCardBankListActivity,
 * tapping the whole row calls that activity's chooseBank with this bank.
 */
package com.bravavik.newkabao.view.cell.mine.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.mine.card.DebitCardBankListActivity;

/**
 * 开户银行列表的一行，点击选中该银行
 */
public class DebitCardBankCell extends ItemViewFactory<CardBankBean, DebitCardBankCell.ViewHolder> {

    public DebitCardBankCell(Context context, CardBankBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Shares this row layout with the branch cell, which also fills only tvName.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_debit_bank, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, CardBankBean data) {
        if (data == null) return;
        holder.tvName.setText(data.getBankName());
        // The instanceof guard lets the cell be shown in any context. Only inside
        // DebitCardBankListActivity does a tap select the bank; elsewhere this bind sets no
        // listener.
        if (context instanceof DebitCardBankListActivity) {
            holder.itemView.setOnClickListener(v -> ((DebitCardBankListActivity) context).chooseBank(data));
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
