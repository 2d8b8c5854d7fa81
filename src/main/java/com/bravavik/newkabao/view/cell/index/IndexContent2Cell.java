/*
 * A home-page ad row containing a vertical nested list with one IndexContent2infoCell per
 * IndexAdInfoModel of the row's IndexAdModel. Each ViewHolder creates its own inner
 * MultiTypeRecyclerAdapter once and refills it on every bind.
 */
package com.bravavik.newkabao.view.cell.index;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.IndexAdInfoModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;

/**
 * 首页广告第二种布局：竖向列出每个广告位（IndexContent2infoCell）
 */
public class IndexContent2Cell extends ItemViewFactory<IndexAdModel, IndexContent2Cell.ViewHolder> {

    /**
     * Takes an Activity, so reflective creation through MultiTypeRecyclerAdapter needs an Activity
     * as the context.
     */
    public IndexContent2Cell(Activity context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad2, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        if (data != null && data.getList() != null) {
            // singleData replaces the inner rows, so a recycled holder drops the previous ad's
            // entries. Binding is skipped when the model or its list is null.
            holder.adapter.singleData(context, IndexContent2infoCell.class, IndexAdInfoModel.class, data.getList());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvContent;
        MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

        ViewHolder(View view) {
            super(view);
            rvContent = view.findViewById(R.id.rvContent);
            rvContent.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
            // Nested scrolling is turned off so the inner list does not pass its scrolling on to
            // an enclosing scrolling parent.
            rvContent.setNestedScrollingEnabled(false);
            rvContent.setAdapter(adapter);
        }
    }
}
