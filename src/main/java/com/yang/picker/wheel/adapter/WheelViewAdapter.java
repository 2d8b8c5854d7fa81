package com.yang.picker.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 转轮适配器接口
 */

public interface WheelViewAdapter {

    /**
     * 获取项目计数
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取一个视图，该视图将表示给定索引指向的项。
     * 如果传递的“convertView”不为null，则该视图可以尝试将其用于性能优化。
     *
     * @param index 活动转轮中项目的索引
     * @param convertView 可以用于视图回收的可重用视图
     * @param parent 父控件，返回的视图将附加到该
     * @return 在给定转轮中的指定位置显示数据的视图
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 获取一个视图，该视图将用作空项目。
     * @param convertView 可以用于视图回收的可重用视图
     * @param parent 父控件，返回的视图将附加到该
     * @return 空项（如果没有，则为null。）
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Stores the object to observe what happens when data changes.
     * @param observer the object to register
     */
    void registerDataSetObserver(DataSetObserver observer);
    
    /**
     * Stores the object to stop observing data change events.
     * @param observer the object to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
