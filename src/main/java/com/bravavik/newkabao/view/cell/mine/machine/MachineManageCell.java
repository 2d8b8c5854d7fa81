/*
 * Binds one machine-type row: its image loaded through ImageLoaderUtil.displayImage, and a using
 * label shown when the item's main field is "1". A tap does something only for a row not in use
 * inside MachineManageActivity, where it asks the activity to changeBandMachine to this type.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineManageBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.mine.machine.MachineManageActivity;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 刷卡器类型的一行：图片、当前使用标记；点击其他类型时更换/绑定
 */
public class MachineManageCell extends ItemViewFactory<MachineManageBean, MachineManageCell.ViewHolder> {

    public MachineManageCell(Context context, MachineManageBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_machine_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, MachineManageBean data) {
        if (data == null) return;
        ImageLoaderUtil.displayImage(data.getImg(), holder.imMachine);
        boolean isMain = "1".equals(data.getMain());
        holder.tvUsing.setVisibility(isMain ? View.VISIBLE : View.GONE);
        // Both conditions must hold. A row in use, or one shown outside MachineManageActivity,
        // takes the else branch.
        if (!isMain && context instanceof MachineManageActivity) {
            holder.itemView.setOnClickListener(v -> ((MachineManageActivity) context).changeBandMachine(data));
        } else {
            // Clears the listener explicitly because a recycled holder may still carry one from a
            // row that was not in use. Without this, tapping the machine already in use could
            // start a change.
            holder.itemView.setOnClickListener(null);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imMachine;
        TextView tvUsing;

        ViewHolder(View itemView) {
            super(itemView);
            imMachine = itemView.findViewById(R.id.imMachine);
            tvUsing = itemView.findViewById(R.id.tvUsing);
        }
    }
}
