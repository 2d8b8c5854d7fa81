/*
 * Supplies the pull header view for SpringView as a plain centred TextView with fixed loading
 * text, created from the inflater's context rather than inflated from a layout.
 */
package com.bravavik.newkabao.view.self.loading;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liaoinstan.springview.container.BaseHeader;

/**
 * 下拉刷新 / 上拉加载的提示头
 */
public class MyPullHeader extends BaseHeader {

    @Override
    public View getView(LayoutInflater inflater, ViewGroup viewGroup) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("正在加载");
        return view;
    }
}
