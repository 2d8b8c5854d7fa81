/*
 * A home-page ad row that lays its IndexAdModel entries side by side as images in one
 * LinearLayout. Each image is loaded with ImageLoaderUtil and opens its own link through
 * DoTurnUtils when tapped. The image views are rebuilt on each bind rather than kept in the
 * holder.
 */
package com.bravavik.newkabao.view.cell.index;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页广告第六种布局：一行等分的图片，每张图片打开各自的链接
 */
public class IndexContent6Cell extends ItemViewFactory<IndexAdModel, IndexContent6Cell.ViewHolder> {

    public IndexContent6Cell(Activity context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad6, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // Clearing first keeps a recycled holder from adding new images next to the previous row's
        // images; a null model or list leaves the row empty.
        holder.llContent.removeAllViews();
        if (data == null || data.getList() == null) {
            return;
        }
        for (IndexAdInfoModel infoModel : data.getList()) {
            ImageView imageView = new ImageView(context);
            // FIT_XY stretches each image to fill its slot, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Width 0 with weight 1 gives each image an equal share: three entries take a third of
            // the width each.
            holder.llContent.addView(imageView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            ImageLoaderUtil.displayCacheImage(infoModel.getImage(), imageView);
            // Each listener captures its own infoModel, so every image opens the link of the entry
            // it shows.
            imageView.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, infoModel.getLink()));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;

        ViewHolder(View view) {
            super(view);
            llContent = view.findViewById(R.id.llContent);
        }
    }
}
