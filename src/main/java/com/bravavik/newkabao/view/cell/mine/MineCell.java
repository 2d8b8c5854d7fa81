/*
 * Renders one row of the "mine" list from a MineBean: an icon, a title, an info text, a clickable
 * area that opens the bean's link, and one of two spacer views. onCreateViewHolder inflates the
 * row layout, and the ViewHolder fills its fields through ButterKnife. onBindViewHolder then
 * copies the bean into those views. Binding can rewrite the bean's link in place. It also hides
 * the lower spacer on the last row by comparing the base class's mPosition with getItemCount.
 */
package com.bravavik.newkabao.view.cell.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 我的item
 */

public class MineCell extends ItemViewFactory<MineBean, MineCell.ViewHolder> {


    public MineCell(Context context, MineBean object) {
        super(context, object);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Passing false for attachToRoot leaves the inflated row detached, so the RecyclerView can
        // add it itself while the parent still supplies layout params.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_mine, parent, false));
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onBindViewHolder(Context context, final ViewHolder holder, final MineBean data) {
        if (data != null) {
            ImageLoaderUtil.displayCacheImage(data.getIcon(), holder.ivMineIcon);
            holder.tvMineTitle.setText(data.getTitle());
            holder.tvMineContent.setText(data.getInfo());

            // Example: link "app/AssetsIndex" with info "12.50" becomes
            // "app/AssetsIndex?amount=12.50". The bean itself is changed, so the "?" test stops
            // the amount being appended again when the same bean is bound a second time.
            if(data.getLink().contains("AssetsIndex") && !data.getLink().contains("?")){
                data.setLink(data.getLink()+"?amount="+data.getInfo());
            }

            // double clicks are filtered by the woven AspectNoDoubleClickUtil aspect
            holder.rlInfo.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, data.getLink()));

            // A non-zero is_space swaps which spacer shows. For example, 1 hides vSpace and shows
            // vSpace2, while 0 does the reverse.
            if (data.getIs_space() != 0) {
                holder.vSpace.setVisibility(View.GONE);
                holder.vSpace2.setVisibility(View.VISIBLE);
            }else{
                holder.vSpace.setVisibility(View.VISIBLE);
                holder.vSpace2.setVisibility(View.GONE);
            }
            // This check must come after the spacer branch so that it can override it. With 5
            // items, the row at mPosition 4 loses vSpace, and vSpace2 keeps whatever the branch
            // gave it.
            if(mPosition + 1 == getItemCount()){
                holder.vSpace.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The fields are package-private so that the binding class in this package can assign them and
     * later null them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_mineIcon)
        ImageView ivMineIcon;
        @BindView(R.id.tv_mineTitle)
        TextView tvMineTitle;
        @BindView(R.id.tv_mineContent)
        TextView tvMineContent;
        @BindView(R.id.rlInfo)
        RelativeLayout rlInfo;
        @BindView(R.id.v_space)
        View vSpace;
        @BindView(R.id.v_space2)
        View vSpace2;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
