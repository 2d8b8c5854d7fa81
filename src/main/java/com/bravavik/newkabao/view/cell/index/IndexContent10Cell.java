/*
 * A home-page ad row that holds a horizontal nested list and fills it with one
 * IndexContent10InfoCell per IndexAdInfoModel in the row's IndexAdModel. Each ViewHolder owns an
 * inner MultiTypeRecyclerAdapter, created with the holder and reused on every bind.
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
 * 首页广告第十种布局：横向排列的小格子（IndexContent10InfoCell）
 */
public class IndexContent10Cell extends ItemViewFactory<IndexAdModel, IndexContent10Cell.ViewHolder> {

    /**
     * Takes an Activity, so reflective creation through MultiTypeRecyclerAdapter needs an Activity
     * as the context.
     */
    public IndexContent10Cell(Activity context, IndexAdModel data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_index_ad10, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, IndexAdModel data) {
        if (data != null && data.getList() != null) {
            // singleData replaces the inner rows, so a recycled holder drops the previous ad's
            // items. Binding is skipped when the model or its list is null.
            holder.adapter.singleData(context, IndexContent10InfoCell.class, IndexAdInfoModel.class, data.getList());
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RecyclerView rvContent;
        MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

        ViewHolder(View view) {
            super(view);
            rvContent = view.findViewById(R.id.rvContent);
            rvContent.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // Nested scrolling is turned off so the inner list does not pass its scrolling on to
            // an enclosing scrolling parent.
            rvContent.setNestedScrollingEnabled(false);
            rvContent.setAdapter(adapter);
        }
    }
}
