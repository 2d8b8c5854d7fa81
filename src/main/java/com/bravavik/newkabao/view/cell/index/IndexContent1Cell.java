/*
 * Builds and fills a list row that shows up to four ad entries, each as an image, a title and a
 * clickable block that opens the entry's link. onCreateViewHolder inflates layout_item_index_ad1
 * and wraps it in ViewHolder, whose constructor has ButterKnife fill the view fields.
 * onBindViewHolder then reads the IndexAdModel's list and shows one slot per entry. It hides the
 * slots that have no entry. The ItemViewFactory base class holds the model passed to the
 * constructor and decides when the two calls run.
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
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 首页 广告
 */
public class IndexContent1Cell extends ItemViewFactory<IndexAdModel,IndexContent1Cell.ViewHolder> {

    public IndexContent1Cell(Context context, IndexAdModel index) {
        super(context, index);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup viewGroup) {
        // attachToRoot is false so the parent attaches the row itself, while passing viewGroup
        // still lets its layout params apply to the inflated root.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad1,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(final Context context, ViewHolder holder, final IndexAdModel data) {
        // Null data, or a null or empty list, returns before any view is touched.
        if (data==null)return;
        if (data.getList()==null||data.getList().size()<=0)return;
        // Each block shows its own slot and hides every later one, and a later block shows its
        // slot again when the list is long enough. The result is that exactly the first min(size,
        // 4) slots are visible. For two entries: block one shows slot 1 and hides 2–4, block two
        // shows slot 2 and hides 3–4, and the last two blocks are skipped.
        if (data.getList().size()>0){
            holder.llContent1.setVisibility(View.VISIBLE);
            holder.tvContent1.setText(data.getList().get(0).getContentTitle());
            ImageLoaderUtil.displayCacheImage(data.getList().get(0).getImage(),holder.imContent1);
            holder.llContent1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The list is read again at click time, so this opens whatever entry index 0
                    // holds when tapped, not a copy taken at bind.
                    DoTurnUtils.getInstance().doTurnActivity(context,data.getList().get(0).getLink());
                }
            });
            holder.llContent2.setVisibility(View.GONE);
            holder.llContent3.setVisibility(View.GONE);
            holder.llContent4.setVisibility(View.GONE);
        }
        if (data.getList().size()>1){
            holder.llContent2.setVisibility(View.VISIBLE);
            holder.tvContent2.setText(data.getList().get(1).getContentTitle());
            ImageLoaderUtil.displayCacheImage(data.getList().get(1).getImage(),holder.imContent2);
            holder.llContent2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoTurnUtils.getInstance().doTurnActivity(context,data.getList().get(1).getLink());
                }
            });
            holder.llContent3.setVisibility(View.GONE);
            holder.llContent4.setVisibility(View.GONE);
        }
        // Reached only with three or more entries; slot 4 stays hidden unless the next block runs.
        if (data.getList().size()>2){
            holder.llContent3.setVisibility(View.VISIBLE);
            holder.tvContent3.setText(data.getList().get(2).getContentTitle());
            ImageLoaderUtil.displayCacheImage(data.getList().get(2).getImage(),holder.imContent3);
            holder.llContent3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoTurnUtils.getInstance().doTurnActivity(context,data.getList().get(2).getLink());

                }
            });
            holder.llContent4.setVisibility(View.GONE);
        }
        // There is no later slot to hide, so this block only shows slot 4; entries past the fourth
        // are never displayed.
        if (data.getList().size()>3){
            holder.llContent4.setVisibility(View.VISIBLE);
            holder.tvContent4.setText(data.getList().get(3).getContentTitle());
            ImageLoaderUtil.displayCacheImage(data.getList().get(3).getImage(),holder.imContent4);
            holder.llContent4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoTurnUtils.getInstance().doTurnActivity(context,data.getList().get(3).getLink());
                }
            });
        }

    }

    /**
     * One row's views. The fields have package access because the binding class in this package
     * assigns and clears them directly; making them private would break that binding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{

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
        @BindView(R.id.imContent4)
        ImageView imContent4;
        @BindView(R.id.tvContent4)
        TextView tvContent4;
        @BindView(R.id.llContent4)
        LinearLayout llContent4;
        @BindView(R.id.llContent)
        LinearLayout llContent;
        ViewHolder(View itemView) {
            super(itemView);
            // Fills every @BindView field from itemView, so a missing or mistyped view fails here,
            // at holder creation, rather than in onBindViewHolder.
            ButterKnife.bind(this,itemView);
        }
    }
}
