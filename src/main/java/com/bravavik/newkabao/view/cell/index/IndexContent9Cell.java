/*
 * Renders the ninth home-page content layout as a list cell with a tip line, a title, a
 * description and a button that opens a link. onCreateViewHolder inflates layout_item_index_ad9,
 * and the ViewHolder constructor fills its fields through ButterKnife. onBindViewHolder copies
 * text from the first IndexAdInfoModel in the model's list only.
 */
package com.bravavik.newkabao.view.cell.index;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

/**
 * - 首页内容展示第九种布局
 */
public class IndexContent9Cell extends ItemViewFactory<IndexAdModel, IndexContent9Cell.ViewHolder> {

    public IndexContent9Cell(Context context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad9, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // A null or empty list leaves the holder untouched, so it keeps whatever an earlier bind
        // set.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            final IndexAdInfoModel infoModel = data.getList().get(0);
            // The tip view shows the entry's title, while the title view shows its contentTitle.
            holder.tvContentTip.setText(infoModel.getTitle());
            holder.tvContentTitle.setText(infoModel.getContentTitle());
            holder.tvContentInfo.setText(infoModel.getContentDesc());
            holder.btnConfirm.setText(infoModel.getButtonContent());
            // Each bind replaces the previous listener, and the listener captures this bind's
            // infoModel, so the link always matches the shown entry.
            holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoTurnUtils.getInstance().doTurnActivity(context, infoModel.getLink());
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContentTip)
        TextView tvContentTip;
        @BindView(R.id.tvContentTitle)
        TextView tvContentTitle;
        @BindView(R.id.tvContentInfo)
        TextView tvContentInfo;
        @BindView(R.id.btnConfirm)
        TextView btnConfirm;
        @BindView(R.id.llContent)
        FrameLayout llContent;

        ViewHolder(View view) {
            super(view);
            // The views must be bound here, before onBindViewHolder writes to them.
            ButterKnife.bind(this, view);
        }
    }
}
