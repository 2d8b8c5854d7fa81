/*
 * Renders one purchase record as a list row from a MachineShopRecordBean. onCreateViewHolder
 * inflates the record layout, and the ViewHolder binds its five views through ButterKnife.
 * onBindViewHolder fills the name, time and number through formatted string resources, loads the
 * logo image, and maps the status code to a label and a text color. A null bean leaves the
 * recycled row's previous contents in place.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopRecordBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

public class MachineShopRecordCell extends ItemViewFactory<MachineShopRecordBean, MachineShopRecordCell.ViewHolder> {

    public MachineShopRecordCell(Context context, MachineShopRecordBean object) {
        super(context, object);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_machine_shop_record, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, MachineShopRecordBean data) {
        if (data != null) {
            // Each text comes from a format resource that takes one argument, so the surrounding
            // wording lives in the resources and only the value comes from the bean.
            holder.tvMachineName.setText(context.getString(R.string.machine_record_shop_name, data.getName()));
            holder.tvMachineTime.setText(context.getString(R.string.machine_record_shop_time, data.getTime()));
            holder.tvMachineNum.setText(context.getString(R.string.machine_record_shop_num, data.getNumber()));
            ImageLoaderUtil.displayCacheImage(data.getImg(), holder.imMachineLogo);
            //0未支付 1已支付 2支付失败 3已关闭4已发货',
            switch (data.getStatus()) {
                // The switch matches the status string with equals. For example, "1" gives the
                // paid label in blue 0xff4474ff. Each color is ARGB with a full alpha of 0xff.
                case "0":
                    holder.tvStatus.setText("未支付");
                    holder.tvStatus.setTextColor(0xff888888);
                    break;
                case "1":
                    holder.tvStatus.setText("已支付");
                    holder.tvStatus.setTextColor(0xff4474ff);
                    break;
                // The failed status uses a lighter gray, 0xffcdcdcd, than the unpaid and closed
                // statuses, which use 0xff888888.
                case "2":
                    holder.tvStatus.setText("支付失败");
                    holder.tvStatus.setTextColor(0xffcdcdcd);
                    break;
                case "3":
                    holder.tvStatus.setText("已关闭");
                    holder.tvStatus.setTextColor(0xff888888);
                    break;
                case "4":
                    holder.tvStatus.setText("已发货");
                    holder.tvStatus.setTextColor(0xffff9d29);
                    break;
                // Any other code, for example "5" or "", shows the unknown label in the same gray
                // as the unpaid status.
                default:
                    holder.tvStatus.setText("未知");
                    holder.tvStatus.setTextColor(0xff888888);
                    break;
            }
        }
    }

    /**
     * Inner, not static, class, so every holder keeps a reference to the enclosing cell.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imMachineLogo)
        ImageView imMachineLogo;
        @BindView(R.id.tvMachineName)
        TextView tvMachineName;
        @BindView(R.id.tvMachineTime)
        TextView tvMachineTime;
        @BindView(R.id.tvMachineNum)
        TextView tvMachineNum;
        @BindView(R.id.tvStatus)
        TextView tvStatus;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
