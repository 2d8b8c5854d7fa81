/*
 * Renders one row of a home-screen ad list. It inflates the row layout and fills an image, a title
 * and a description from the first entry of the ad model's list. Tapping anywhere in the row's
 * content container hands that entry's link to DoTurnUtils. The holder looks up its four child
 * views once, so each bind only sets content.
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
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页广告第七种布局：左图右文（标题、描述），整行打开广告链接
 */
public class IndexContent7Cell extends ItemViewFactory<IndexAdModel, IndexContent7Cell.ViewHolder> {

    public IndexContent7Cell(Activity context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself; the
        // parent is passed only so the layout's own params apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad7, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // Binding does nothing when the model or its list is null or empty. Only index 0 is read,
        // so with a list of three entries the second and third are never shown.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            final IndexAdInfoModel infoModel = data.getList().get(0);
            ImageLoaderUtil.displayCacheImage(infoModel.getImage(), holder.imLogo);
            holder.tvContentTitle.setText(infoModel.getContentTitle());
            holder.tvContentInfo.setText(infoModel.getContentDesc());
            holder.llContent.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, infoModel.getLink()));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;
        ImageView imLogo;
        TextView tvContentTitle;
        TextView tvContentInfo;

        ViewHolder(View view) {
            super(view);
            llContent = view.findViewById(R.id.llContent);
            imLogo = view.findViewById(R.id.imLogo);
            tvContentTitle = view.findViewById(R.id.tvContentTitle);
            tvContentInfo = view.findViewById(R.id.tvContentInfo);
        }
    }
}
