/*
 * Binds one debit-card row: logo, bank name, masked number, and a main-card state read from the
 * card's main field. The row shows either the main-card label or the set-as-main button, never
 * both. Its two buttons post the card on the RxBus, 211 to make it the main card and 201 to
 * unbind, leaving the actual change to the subscriber.
 */
package com.bravavik.newkabao.view.cell.mine.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

/**
 * 储蓄卡列表的一行：银行、卡号、主卡标记；解绑发送 RxBus 201，设为主卡发送 211
 */
public class DebitItemCell extends ItemViewFactory<CardBean, DebitItemCell.ViewHolder> {

    public DebitItemCell(Context context, CardBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_debit_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, CardBean data) {
        if (data == null) return;
        ImageLoaderUtil.displayCacheImage(data.getCardimg(), holder.imBankLogo);
        holder.tvBankName.setText(data.getCardname());
        holder.tvCardNum.setText(StringFormatUtil.hideCardNum(data.getCardno()));
        // Only the exact string "1" counts as main. A null, "0" or any other value, for example
        // "true", shows the set-as-main button instead. Calling equals on the literal also avoids
        // a null pointer when main is null.
        boolean isMain = "1".equals(data.getMain());
        holder.tvMain.setVisibility(isMain ? View.VISIBLE : View.GONE);
        holder.btnSetMain.setVisibility(isMain ? View.GONE : View.VISIBLE);
        // Set even when the button is hidden, so the listener is already in place if a later bind
        // shows it.
        holder.btnSetMain.setOnClickListener(v -> RxBus.getDefault().postWithCode(211, data));//设为主卡
        holder.btnUnbind.setOnClickListener(v -> RxBus.getDefault().postWithCode(201, data));//解绑
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imBankLogo;
        TextView tvBankName;
        TextView tvCardNum;
        TextView tvMain;
        TextView btnSetMain;
        TextView btnUnbind;

        ViewHolder(View itemView) {
            super(itemView);
            imBankLogo = itemView.findViewById(R.id.imBankLogo);
            tvBankName = itemView.findViewById(R.id.tvBankName);
            tvCardNum = itemView.findViewById(R.id.tvCardNum);
            tvMain = itemView.findViewById(R.id.tvMain);
            btnSetMain = itemView.findViewById(R.id.btnSetMain);
            btnUnbind = itemView.findViewById(R.id.btnUnbind);
        }
    }
}
