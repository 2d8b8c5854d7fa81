/*
 * Shows one line of tip text in a list row whose data item is a plain String. onCreateViewHolder
 * inflates the tip layout, and the ViewHolder binds its TextView through ButterKnife.
 * onBindViewHolder shows the given string, or a fixed prompt when the string is empty.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;

import org.apache.commons.lang.StringUtils;

public class MachineManageTipCell extends ItemViewFactory<String, MachineManageTipCell.ViewHolder> {

    public MachineManageTipCell(Context context, String object) {
        super(context, object);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_machine_manage_tip, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, String data) {
        // StringUtils.isEmpty is true for both null and "", so either case shows the default
        // prompt to pick a device to replace the bound one. A string of spaces is not empty, so it
        // is shown as is.
        if (StringUtils.isEmpty(data))
            holder.tvTip.setText("请选择一种设备替换当前绑定设备");
        else
            holder.tvTip.setText(data);
    }

    /**
     * Static nested holder, so it keeps no reference to the cell that created it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvTip)
        TextView tvTip;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
