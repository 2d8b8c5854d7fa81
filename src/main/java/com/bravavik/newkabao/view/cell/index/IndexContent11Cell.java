/*
 * Shows an ad block of three entries in a RecyclerView list. onCreateViewHolder inflates the
 * block's layout and wraps it in a ViewHolder whose fields ButterKnife fills. onBindViewHolder
 * then copies the first three entries of the model's list into the three slots: image, title and
 * description. It also sets a click listener on each slot that passes that entry's link to
 * DoTurnUtils for navigation.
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
 * 首页广告image11
 */

public class IndexContent11Cell extends ItemViewFactory<IndexAdModel, IndexContent11Cell.ViewHolder> {
    public IndexContent11Cell(Context context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing parent with attachToRoot false gives the view the parent's layout params without
        // adding it, since RecyclerView attaches item views itself.
        View contentView = inflater.inflate(R.layout.layout_item_index_ad11, parent, false);

        return new ViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(final Context context, final ViewHolder holder, final IndexAdModel data) {
        // Three entries are required, so a list of size 2 returns here and leaves every view as it
        // was; with five entries only indices 0 to 2 are shown.
        if (data == null || data.getList() == null || data.getList().size() <= 2) {
            return;
        }

        IndexAdInfoModel indexAdInfoModel = data.getList().get(0);
        // The first slot uses imContent1 and tvContentInfo, while slots two and three use the Logo
        // and numbered Info views.
        ImageLoaderUtil.displayCacheImage(indexAdInfoModel.getImage(), holder.imContent1);
        holder.tvContentTitle1.setText(indexAdInfoModel.getContentTitle());
        holder.tvContentInfo.setText(indexAdInfoModel.getContentDesc());
        holder.llContent1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the entry from data's list when clicked, because
                // indexAdInfoModel is reassigned below and so cannot be captured by the anonymous
                // class.
                DoTurnUtils.getInstance().doTurnActivity(context, data.getList().get(0).getLink());
            }
        });

        // Reusing the same local for entry 1 is safe only because the listeners never refer to it.
        indexAdInfoModel = data.getList().get(1);
        ImageLoaderUtil.displayCacheImage(indexAdInfoModel.getImage(), holder.imContentLogo2);
        holder.tvContentTitle2.setText(indexAdInfoModel.getContentTitle());
        holder.tvContentInfo2.setText(indexAdInfoModel.getContentDesc());
        holder.llContent2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoTurnUtils.getInstance().doTurnActivity(context, data.getList().get(1).getLink());

            }
        });

        indexAdInfoModel = data.getList().get(2);
        ImageLoaderUtil.displayCacheImage(indexAdInfoModel.getImage(), holder.imContentLogo3);
        holder.tvContentTitle3.setText(indexAdInfoModel.getContentTitle());
        holder.tvContentInfo3.setText(indexAdInfoModel.getContentDesc());
        holder.llContent3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoTurnUtils.getInstance().doTurnActivity(context, data.getList().get(2).getLink());
            }
        });
    }

    /**
     * Holds the views of all three slots plus llContent, found once per inflated view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContentTitle1)
        TextView tvContentTitle1;
        @BindView(R.id.tvContentInfo)
        TextView tvContentInfo;
        @BindView(R.id.imContent1)
        ImageView imContent1;
        @BindView(R.id.llContent1)
        LinearLayout llContent1;
        @BindView(R.id.tvContentTitle2)
        TextView tvContentTitle2;
        @BindView(R.id.tvContentInfo2)
        TextView tvContentInfo2;
        @BindView(R.id.imContentLogo2)
        ImageView imContentLogo2;
        @BindView(R.id.llContent2)
        LinearLayout llContent2;
        @BindView(R.id.tvContentTitle3)
        TextView tvContentTitle3;
        @BindView(R.id.tvContentInfo3)
        TextView tvContentInfo3;
        @BindView(R.id.imContentLogo3)
        ImageView imContentLogo3;
        @BindView(R.id.llContent3)
        LinearLayout llContent3;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field by looking up its id in itemView.
            ButterKnife.bind(this, itemView);
        }
    }
}
