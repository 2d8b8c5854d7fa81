/*
 * Supplies the row for one BluetoothDeviceBean in a RecyclerView list. It inflates the row layout
 * and shows the device name. When the list's context is SwipeBtConnectActivity, a tap on the name
 * asks that activity to connect to the device.
 */
package com.bravavik.newkabao.view.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.index.swipe.SwipeBtConnectActivity;

public class BluetoothItemCell extends ItemViewFactory<BluetoothDeviceBean, BluetoothItemCell.ViewHolder> {
    public BluetoothItemCell(Context context, BluetoothDeviceBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Passing the parent with attach set to false gives the row the parent's layout params but
        // leaves attaching the row to the RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_blue, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, final BluetoothDeviceBean data) {

        // With null data, the holder is left untouched and keeps whatever text and listener it
        // already had.
        if (data == null) return;
        holder.tvItem.setText(data.getName());

        // In any other host, no click listener is set here.
        if (context instanceof SwipeBtConnectActivity) {

            final SwipeBtConnectActivity activity = (SwipeBtConnectActivity) context;
            // double clicks are filtered by the woven AspectNoDoubleClickUtil aspect
            holder.tvItem.setOnClickListener(v -> activity.toConnectMachine(data));

        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvItem)
        TextView tvItem;

        ViewHolder(View itemView) {
            super(itemView);
            // Fills tvItem through the generated BluetoothItemCell$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }
}
