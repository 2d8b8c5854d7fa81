/*
 * Binds one credit-card row: bank logo, bank name, and the card number passed through
 * StringFormatUtil.hideCardNum. The unbind button posts the whole card on the RxBus under code
 * 202. The cell changes no data itself; acting on the event is left to its subscriber.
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
 * 信用卡列表的一行：银行、卡号，解绑发送 RxBus 202
 */
public class CreditItemCell extends ItemViewFactory<CardBean, CreditItemCell.ViewHolder> {

    public CreditItemCell(Context context, CardBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_credit_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, CardBean data) {
        if (data == null) return;
        ImageLoaderUtil.displayCacheImage(data.getCardimg(), holder.imBankLogo);
        holder.tvBankName.setText(data.getCardname());
        // Only the form returned by hideCardNum reaches the screen; the raw number stays in the
        // CardBean that the unbind event carries.
        holder.tvCardNum.setText(StringFormatUtil.hideCardNum(data.getCardno()));
        // Code 202 keeps this unbind apart from the debit cell's, which posts 201 for the same
        // button. A subscriber can therefore tell which card list the event came from.
        holder.btnUnbind.setOnClickListener(v -> RxBus.getDefault().postWithCode(202, data));//解绑
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imBankLogo;
        TextView tvBankName;
        TextView tvCardNum;
        TextView btnUnbind;

        ViewHolder(View itemView) {
            super(itemView);
            imBankLogo = itemView.findViewById(R.id.imBankLogo);
            tvBankName = itemView.findViewById(R.id.tvBankName);
            tvCardNum = itemView.findViewById(R.id.tvCardNum);
            btnUnbind = itemView.findViewById(R.id.btnUnbind);
        }
    }
}
