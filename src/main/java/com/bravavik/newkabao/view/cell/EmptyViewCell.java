/*
 * A list row that is only a blank View whose height is the Integer data in dp, converted to pixels
 * with AppUtil.dip2px.
 */
package com.bravavik.newkabao.view.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;

/**
 * 列表中的空白间隔，高度为 data（dp）
 */
public class EmptyViewCell extends ItemViewFactory<Integer, EmptyViewCell.ViewHolder> {

    public EmptyViewCell(Context context, Integer heightDp) {
        super(context, heightDp);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        View view = new View(context);
        // At creation the height comes from the prototype row's data; binding then sets it again
        // from the bound row.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(data)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, Integer data) {
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Resetting the height on each bind lets one recycled view serve gaps of different sizes:
        // 10 dp at density 2.75 becomes 27.5 + 0.5, truncated to 28 pixels.
        lp.height = AppUtil.dip2px(data);
        holder.itemView.setLayoutParams(lp);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
