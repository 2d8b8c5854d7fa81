/*
 * Builds the index list cell that shows one ad model's image and opens its link when tapped.
 * onCreateViewHolder inflates the item layout, and the ViewHolder constructor binds its views.
 * onBindViewHolder loads the image and attaches a listener, which reaches onLogoClick only after
 * the repeated-tap filter lets it through.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页广告位10小格子。
 */
public class IndexContent10InfoCell extends ItemViewFactory<IndexAdInfoModel, IndexContent10InfoCell.ViewHolder> {

    public IndexContent10InfoCell(Context context, IndexAdInfoModel indexAdInfoModel) {
        super(context, indexAdInfoModel);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // attachToRoot is false because the RecyclerView adds the item view to the parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad10_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdInfoModel data) {
        // With null data nothing is set, so a recycled holder keeps its earlier image and
        // listener.
        if (data != null) {
            ImageLoaderUtil.displayCacheImage(data.getImage(), holder.imLogo);
            holder.imLogo.setOnClickListener(new IndexContent10InfoCell$$Lambda$0(context, data));
        }
    }

    /**
     * Package-private and static so the listener class can call it directly.
     */
    static final void onLogoClick(Context context, IndexAdInfoModel data,
            View v) {
        // data is never null here, since a listener is only made for non-null data.
        DoTurnUtils.getInstance().doTurnActivity(context, data.getLink());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.imLogo)
        ImageView imLogo;
        @BindView(R.id.llContent)
        FrameLayout llContent;

        ViewHolder(View itemView) {
            super(itemView);
            // Binding in the constructor sets imLogo before onBindViewHolder uses it.
            ButterKnife.bind(this, itemView);
        }
    }
}
