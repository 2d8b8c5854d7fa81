/*
 * Shows up to two ads from an IndexAdModel's list in one home-page row. onCreateViewHolder
 * inflates the two-slot layout, and the ViewHolder binds its widgets. onBindViewHolder fills slot
 * one from the first list entry and slot two from the second, each with an image, a description
 * and a tap that opens its link. Entries after the second are not shown.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页广告单元（最多展示两条广告）
 */
public class IndexContent4Cell extends ItemViewFactory<IndexAdModel, IndexContent4Cell.ViewHolder> {
    public IndexContent4Cell(Context context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflated against parent without attaching, so the parent's layout params apply and
        // RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad4, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // A null model, a null list or an empty list skips binding entirely, leaving the views as
        // they were.
        if (data != null && data.getList() != null && data.getList().size() > 0) {

            if (data.getList().size() > 0) {
                IndexAdInfoModel dta = data.getList().get(0);
                ImageLoaderUtil.displayCacheImage(dta.getImage(), holder.imContent1);
                holder.tvContent1.setText(dta.getContentDesc());
                holder.llContent1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DoTurnUtils.getInstance().doTurnActivity(context, dta.getLink());
                    }
                });
                // The second slot is hidden here and shown again below only when a second entry
                // exists. For example, a one-entry list leaves llContent2 gone, and a three-entry
                // list shows entries 0 and 1.
                holder.llContent2.setVisibility(View.GONE);
            }
            if (data.getList().size() > 1) {
                holder.llContent2.setVisibility(View.VISIBLE);
                // This second dta is a separate local from the first, so each slot's listener
                // captures and opens its own entry's link.
                IndexAdInfoModel dta = data.getList().get(1);
                ImageLoaderUtil.displayCacheImage(dta.getImage(), holder.imContent2);
                holder.tvContent2.setText(dta.getContentDesc());
                holder.llContent2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        DoTurnUtils.getInstance().doTurnActivity(context, dta.getLink());
                    }
                });
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imContent1)
        ImageView imContent1;
        @BindView(R.id.tvContent1)
        TextView tvContent1;
        @BindView(R.id.llContent1)
        LinearLayout llContent1;
        @BindView(R.id.imContent2)
        ImageView imContent2;
        @BindView(R.id.tvContent2)
        TextView tvContent2;
        @BindView(R.id.llContent2)
        LinearLayout llContent2;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        ViewHolder(View view) {
            super(view);
            // ButterKnife.bind assigns every @BindView field from view, so the fields can be used
            // as soon as the holder is constructed.
            ButterKnife.bind(this, view);
        }
    }
}
