/*
 * Builds and fills one home-page list row from an IndexAdInfoModel. onCreateViewHolder inflates
 * the row layout, and the ViewHolder binds its widgets through ButterKnife. onBindViewHolder then
 * writes the image, title, description, up to two tags and an amount range into those widgets, and
 * makes the row open the model's link when tapped. The constructor hands the context and model to
 * the ItemViewFactory base.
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
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 首页广告信息单元（图片、标题、标签、金额区间）
 */
public class IndexContent2infoCell extends ItemViewFactory<IndexAdInfoModel, IndexContent2infoCell.ViewHolder> {
    public IndexContent2infoCell(Context context, IndexAdInfoModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflating against parent with attachToRoot false gives the row layout params that match
        // the parent, but does not add it; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad2_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdInfoModel data) {
        // A null model leaves every view as it was, including any click listener set by an earlier
        // bind.
        if (data != null) {
            ImageLoaderUtil.displayCacheImage(data.getImage(), holder.imLogo);
            holder.tvContentTitle.setText(data.getContentTitle());
            holder.tvContentInfo.setText(data.getContentDesc());
            String tag = data.getTags();
            // Both tag views are blanked before the split because holders are reused; without
            // this, a row with fewer tags would still show the tags of the row bound before it.
            holder.tvContentTitle1.setText("");
            holder.tvContentInfo2.setText("");
            if (!StringUtils.isEmpty(tag)){
                // Tags are comma separated and only the first two are shown. For example, "A,B,C"
                // puts A in tvContentTitle1 and B in tvContentInfo2 and drops C, while "A" alone
                // fills only tvContentTitle1.
                String[] tags = tag.split(",");
                if (tags.length > 1){
                    holder.tvContentTitle1.setText(tags[0]);
                    holder.tvContentInfo2.setText(tags[1]);
                }else {
                    holder.tvContentTitle1.setText(tag);
                }

            }
            // Builds the amount text. A min of "100" and a max of "500" give "100-500元", a max
            // alone gives "500元", a min alone gives "100" with no unit, and neither gives an empty
            // string.
            StringBuilder str = new StringBuilder();
            str.append(StringUtils.isEmpty(data.getMixAmount()) ? "" : data.getMixAmount());
            if (!StringUtils.isEmpty(data.getMixAmount()) && !StringUtils.isEmpty(data.getMaxAmount()))
                str.append("-");
            if (!StringUtils.isEmpty(data.getMaxAmount())) {
                str.append(StringUtils.isEmpty(data.getMaxAmount()) ? "" : data.getMaxAmount());
                str.append("元");
            }
            holder.tvContentInfo1.setText(str.toString());

            // The listener captures this bind's context and model, so each rebind replaces it with
            // one that opens the new model's link.
            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    DoTurnUtils.getInstance().doTurnActivity(context, data.getLink());
                }
            });

        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imLogo)
        ImageView imLogo;
        @BindView(R.id.tvContentTitle)
        TextView tvContentTitle;
        @BindView(R.id.tvContentTitle1)
        TextView tvContentTitle1;
        @BindView(R.id.tvContentInfo)
        TextView tvContentInfo;
        @BindView(R.id.tvContentInfo1)
        TextView tvContentInfo1;
        @BindView(R.id.tvContentInfo2)
        TextView tvContentInfo2;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
