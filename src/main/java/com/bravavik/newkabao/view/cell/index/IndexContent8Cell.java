/*
 * Renders the eighth home-page content layout as a list cell: a title, up to three
 * image-and-caption rows, and a button that opens a link. onCreateViewHolder inflates
 * layout_item_index_ad8, and the ViewHolder constructor binds its views through ButterKnife.
 * onBindViewHolder then fills those views from the first IndexAdInfoModel in the IndexAdModel's
 * list and ignores any later entries. The number of rows shown follows the size of the image list,
 * which must equal the size of the title list.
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
 * - 首页内容展示第八种布局
 */
public class IndexContent8Cell extends ItemViewFactory<IndexAdModel, IndexContent8Cell.ViewHolder> {

    public IndexContent8Cell(Context context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad8, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        // If data or its list is null or empty, nothing is set, so a reused holder keeps whatever
        // an earlier bind showed.
        if (data != null && data.getList() != null && data.getList().size() > 0) {
            final IndexAdInfoModel infoModel = data.getList().get(0);
            holder.tvContentTitle.setText(infoModel.getContentTitle());
            // Images and titles are read at the same index, so the rows are filled only when both
            // lists exist and have equal size. Otherwise the rows keep their earlier content and
            // visibility, while the title and button still update.
            if (infoModel.getTitleList() != null && infoModel.getImageList() != null && infoModel.getImageList().size() == infoModel.getTitleList().size()) {
                // Each step hides the rows after its own, and the next step shows its row again.
                // With two images, for example, this step hides rows 2 and 3, the next step shows
                // row 2 again, and row 3 stays hidden. With empty lists, no step runs.
                if (infoModel.getImageList().size() > 0) {
                    holder.tvContent1.setText(infoModel.getTitleList().get(0));
                    ImageLoaderUtil.displayCacheImage(infoModel.getImageList().get(0), holder.imContent1);
                    holder.llContent2.setVisibility(View.GONE);
                    holder.llContent3.setVisibility(View.GONE);
                }

                if (infoModel.getImageList().size() > 1) {
                    holder.llContent2.setVisibility(View.VISIBLE);
                    holder.tvContent2.setText(infoModel.getTitleList().get(1));
                    ImageLoaderUtil.displayCacheImage(infoModel.getImageList().get(1), holder.imContent2);
                    holder.llContent3.setVisibility(View.GONE);
                }

                // Row 3 is the last one. Entries past index 2 are ignored.
                if (infoModel.getImageList().size() > 2) {
                    holder.llContent3.setVisibility(View.VISIBLE);
                    holder.tvContent3.setText(infoModel.getTitleList().get(2));
                    ImageLoaderUtil.displayCacheImage(infoModel.getImageList().get(2), holder.imContent3);
                }
            }
            holder.btnConfirm.setText(infoModel.getButtonContent());
            // Each bind replaces the previous listener. The listener captures this bind's
            // infoModel, so a reused holder opens the current link.
            holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DoTurnUtils.getInstance().doTurnActivity(context, infoModel.getLink());
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvContentTitle)
        TextView tvContentTitle;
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
        @BindView(R.id.imContent3)
        ImageView imContent3;
        @BindView(R.id.tvContent3)
        TextView tvContent3;
        @BindView(R.id.llContent3)
        LinearLayout llContent3;
        @BindView(R.id.btnConfirm)
        TextView btnConfirm;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        /**
         * The annotated fields are filled here, before onBindViewHolder reads them.
         */
        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
