/*
 * Shows an index-page ad block of up to two cards, built from the first two entries of an
 * IndexAdModel's list. onCreateViewHolder inflates the item layout, and the ViewHolder binds its
 * views through ButterKnife. onBindViewHolder fills in the title and cards and attaches click
 * listeners that call back into openFirstItem or openSecondItem, which pass the entry's link to
 * DoTurnUtils. The second card appears only when the list has two or more entries.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * @Description 列表栏目广告cell
 */
public class IndexContent5Cell extends ItemViewFactory<IndexAdModel, IndexContent5Cell.ViewHolder> {

    public IndexContent5Cell(Context context, IndexAdModel indexAdModel) {
        super(context, indexAdModel);
    }

    /**
     * Holds the views of layout_item_index_ad5. ButterKnife.bind in the constructor fills every
     * field, so the fields are set once construction finishes.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tvContentTitle)
        TextView tvContentTitle;
        @BindView(R.id.tvContent1)
        TextView tvContent1;
        @BindView(R.id.tvContent1Tip)
        TextView tvContent1Tip;
        @BindView(R.id.imContent1)
        ImageView imContent1;
        @BindView(R.id.llContent1)
        CardView llContent1;
        @BindView(R.id.tvContent2)
        TextView tvContent2;
        @BindView(R.id.tvContent2Tip)
        TextView tvContent2Tip;
        @BindView(R.id.imContent2)
        ImageView imContent2;
        @BindView(R.id.llContent2)
        CardView llContent2;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup root) {
        // Inflated with attachToRoot false, so the RecyclerView, not this call, adds the view to
        // its parent.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad5, root, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel indexAdModel) {
        // A null model, or a null or empty list, leaves the holder untouched, so a recycled holder
        // keeps whatever the previous bind set.
        if (indexAdModel == null || indexAdModel.getList() == null || indexAdModel.getList().size() <= 0){
            return;
        }
        // The block title comes from the first entry only; entries past index 1 are never shown.
        holder.tvContentTitle.setText(indexAdModel.getList().get(0).getTitle());
        ImageLoaderUtil.displayCacheImage(indexAdModel.getList().get(0).getImage(), holder.imContent1);

        holder.tvContent1.setText(indexAdModel.getList().get(0).getContentTitle());
        holder.tvContent1Tip.setText(indexAdModel.getList().get(0).getContentDesc());

        // The listener keeps the model it was built with, so a click opens the link of the entry
        // that was bound at that time.
        holder.llContent1.setOnClickListener(new IndexContent5CellFirstItemClick(context, indexAdModel));
        // With exactly one entry the second card is hidden; it is shown again when a later bind
        // has two entries.
        if (indexAdModel.getList().size() > 1){
            holder.llContent2.setVisibility(View.VISIBLE);

            ImageLoaderUtil.displayCacheImage(indexAdModel.getList().get(1).getImage(), holder.imContent2);

            holder.tvContent2.setText(indexAdModel.getList().get(1).getContentTitle());
            holder.tvContent2Tip.setText(indexAdModel.getList().get(1).getContentDesc());

            holder.llContent2.setOnClickListener(new IndexContent5CellSecondItemClick(context, indexAdModel));
        } else {
            holder.llContent2.setVisibility(View.GONE);
        }

    }

    static final void openFirstItem(Context context, IndexAdModel indexAdModel, View view) {
        // Needs a non-empty list. The first card's listener is attached only after
        // onBindViewHolder has checked for that.
        DoTurnUtils.getInstance().doTurnActivity(context, indexAdModel.getList().get(0).getLink());
    }

    static final void openSecondItem(Context context, IndexAdModel indexAdModel, View view) {
        // Reads index 1, which exists when called from the second card, because that listener is
        // attached only when the list had more than one entry.
        DoTurnUtils.getInstance().doTurnActivity(context, indexAdModel.getList().get(1).getLink());
    }
}
