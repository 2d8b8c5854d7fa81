/*
 * Shows one payment-method button on the home screen. The icon goes through ImageLoaderUtil, and
 * the method's name and fee text come from a single IndexBtnModel. A tap on the button container
 * hands the model's link to DoTurnUtils.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页收款方式按钮：图标、名称和费率文字，点击打开该收款方式的链接
 */
public class IndexPayTypeBtnCell extends ItemViewFactory<IndexBtnModel, IndexPayTypeBtnCell.ViewHolder> {

    public IndexPayTypeBtnCell(Context context, IndexBtnModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_home_index_card, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexBtnModel data) {
        // There is no null check, so data must be non-null when the adapter binds. The listener
        // captures this data object, so rebinding a recycled holder replaces it with one for the
        // new button.
        ImageLoaderUtil.displayCacheImage(data.getImage1(), holder.imPayType);
        holder.tvPayType.setText(data.getTitle());
        holder.tvFee.setText(data.getPayFee());
        holder.btnConfirm.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, data.getLink()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout btnConfirm;
        ImageView imPayType;
        TextView tvPayType;
        TextView tvFee;

        ViewHolder(View view) {
            super(view);
            btnConfirm = view.findViewById(R.id.btnConfirm);
            imPayType = view.findViewById(R.id.imPayType);
            tvPayType = view.findViewById(R.id.tvPayType);
            tvFee = view.findViewById(R.id.tvFee);
        }
    }
}
