/*
 * Base for one row of a MultiTypeRecyclerAdapter list. The row carries its own context and data,
 * builds its ViewHolder in onCreateViewHolder and fills it in onBindViewHolder. The adapter sets
 * the package-private adapter and margins fields.
 */
package com.bravavik.newkabao.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 列表单元格基类：每个单元格持有自己的数据，由 MultiTypeRecyclerAdapter 创建和绑定视图
 */
public abstract class ItemViewFactory<T, VH extends RecyclerView.ViewHolder> {

    protected Context context;
    protected T data;
    /** 当前绑定的位置，由适配器在绑定前设置 */
    protected int mPosition;
    /**
     * Null until the row is added through appendData, so getItemCount reports 0 before then.
     */
    MultiTypeRecyclerAdapter adapter;
    /**
     * Left, top, right and bottom in pixels, or null to leave the view's margins untouched.
     */
    int[] margins;

    public ItemViewFactory(Context context, T data) {
        this.context = context;
        this.data = data;
    }

    public abstract VH onCreateViewHolder(Context context, ViewGroup parent);

    public abstract void onBindViewHolder(Context context, VH holder, T data);

    /**
     * 所在列表的总条数
     */
    public int getItemCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }
}
