/*
 * Builds one item of a pay-card selection list: each item shows a card's bank logo and formatted
 * card text, and tapping it reports the card to the hosting screen. ButterKnife fills the
 * ViewHolder's three fields from the inflated layout. onBindViewHolder fills them from a CardBean
 * and attaches a PayCardClickListener to the frame, which filters repeat taps and then calls
 * onCardClick.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.index.nocard.NoCardIndexActivity;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeIndexActivity;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

public class PayCardListDialogCell extends ItemViewFactory<CardBean, PayCardListDialogCell.ViewHolder> {


    public PayCardListDialogCell(Context context, CardBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(
                R.layout.layout_item_pay_card_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, CardBean data) {
        // With null data nothing is set on the holder.
        if (data != null) {
            ImageLoaderUtil.displayCacheImage(data.getCardimg(), holder.imBankLogo);
            holder.tvCardInfo.setText(StringFormatUtil.showMainCard(data));
            // The listener sits on the frame, so the whole card area responds to taps.
            holder.frameCard.setOnClickListener(new PayCardClickListener(context, data));
        }
    }

    /**
     * A tap only has an effect when the Context given to the cell is the hosting activity.
     * NoCardIndexActivity or SwipeIndexActivity receives the card through haveChoosePayCard; with
     * any other context the tap does nothing.
     */
    final static void onCardClick(Context context, CardBean data, View v) {
        if (context instanceof NoCardIndexActivity) {
            ((NoCardIndexActivity) context).haveChoosePayCard(data);
        }
        if (context instanceof SwipeIndexActivity) {
            ((SwipeIndexActivity) context).haveChoosePayCard(data);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imBankLogo)
        ImageView imBankLogo;
        @BindView(R.id.tvCardInfo)
        TextView tvCardInfo;
        @BindView(R.id.frameCard)
        FrameLayout frameCard;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
