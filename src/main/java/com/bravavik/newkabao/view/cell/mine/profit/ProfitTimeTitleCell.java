/*
 * Shows a month heading between profit records. The cell's data is the heading string itself, and
 * binding only writes it into tvMonth.
 */
package com.bravavik.newkabao.view.cell.mine.profit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.ActivityBase;

/**
 * 分润列表的月份标题，如“2026年12月”
 */
public class ProfitTimeTitleCell extends ItemViewFactory<String, ProfitTimeTitleCell.ViewHolder> {

    public ProfitTimeTitleCell(ActivityBase activityBase, String month) {
        super(activityBase, month);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_profit_time_title, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, String data) {
        // No formatting or null check happens here, so the string must arrive ready to display.
        holder.tvMonth.setText(data);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMonth;

        ViewHolder(View view) {
            super(view);
            tvMonth = view.findViewById(R.id.tvMonth);
        }
    }
}
