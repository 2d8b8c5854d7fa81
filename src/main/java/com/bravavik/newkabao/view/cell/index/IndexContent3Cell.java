/*
 * A home-page ad row showing a single full-width image taken from the first entry of its
 * IndexAdModel list. Tapping the image passes that entry's link to DoTurnUtils to open.
 */
package com.bravavik.newkabao.view.cell.index;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页广告第三种布局：通栏大图，点击打开广告链接
 */
public class IndexContent3Cell extends ItemViewFactory<IndexAdModel, IndexContent3Cell.ViewHolder> {

    /**
     * Takes an Activity, so reflective creation through MultiTypeRecyclerAdapter needs an Activity
     * as the context.
     */
    public IndexContent3Cell(Activity context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad3, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // A null or empty list binds nothing, and the size check keeps get(0) from throwing on an
        // empty list. Entries after the first are not shown.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            final IndexAdInfoModel infoModel = data.getList().get(0);
            // The image and the link come from the same captured entry, so the click always opens
            // the ad whose picture is bound.
            ImageLoaderUtil.displayCacheImage(infoModel.getImage(), holder.imContent1);
            holder.imContent1.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, infoModel.getLink()));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imContent1;

        ViewHolder(View view) {
            super(view);
            imContent1 = view.findViewById(R.id.imContent1);
        }
    }
}
