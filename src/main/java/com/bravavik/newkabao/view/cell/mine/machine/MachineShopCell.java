/*
 * Draws one machine shop item as a card row where the user can select it and change a quantity.
 * The bean holds both the selected flag and the count; each click first changes the bean, then
 * updates the row's views to match. If the hosting context is a MachineShopActivity, it then calls
 * changeTotalAmount with the bean so the page total can follow. onCreateViewHolder inflates the
 * row, and onBindViewHolder redraws it from the bean and attaches fresh listeners on every bind.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.mine.machine.MachineShopActivity;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * MachineShopCell 机具商城 item
 */

public class MachineShopCell extends ItemViewFactory<MachineShopBean,MachineShopCell.ViewHolder> {

    public MachineShopCell(Context context, MachineShopBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(final Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_machine_shop,parent,false));
    }

    @Override
    public void onBindViewHolder(final Context context, final ViewHolder holder, final MachineShopBean data) {
        if(data!=null){
            holder.tvMachine.setText(data.getName());
            holder.tvPrice.setText(context.getString(R.string.machine_shop_amount,data.getPrice()));
            ImageLoaderUtil.displayCacheImage(data.getImg(),holder.imMachineLogo);
            // Reset the minus button to its active image first; for selected rows the branch below
            // then picks its final look and enabled state from the count.
            holder.imCut.setImageResource(R.mipmap.buy_jian_pre);
            if(data.isSelected()){
                holder.llNum.setVisibility(View.VISIBLE);
                holder.tvNum.setText(String.valueOf(data.getMachineNum()));
                // A count above 1 enables the minus button; at 1 it is greyed out and disabled, so
                // the count cannot be lowered below 1 from this row.
                if(data.getMachineNum()>1){
                    holder.imCut.setImageResource(R.mipmap.buy_jian_pre);
                    holder.imCut.setEnabled(true);
                }else {
                    holder.imCut.setImageResource(R.mipmap.buy_jian);
                    holder.imCut.setEnabled(false);
                }
                holder.imSelect.setVisibility(View.VISIBLE);
            }else {
                holder.llNum.setVisibility(View.GONE);
                holder.imSelect.setVisibility(View.GONE);
            }
            // The check mark and the whole card both toggle selection through the same method.
            holder.imSelect.setOnClickListener(view -> {
                changeSelect(context,holder,data);
            });
            holder.cardView.setOnClickListener(view->{
                changeSelect(context,holder,data);
            });
            // swallow clicks on the quantity area so they don't toggle selection
            holder.llNum.setOnClickListener(view->{
            });
            holder.imCut.setOnClickListener(view->{
                // Only lowers a count above 1, for example 2 becomes 1, after which the check
                // below sees 1 < 2 and disables the button; a click at 1 leaves it at 1.
                if(data.getMachineNum()>1){
                    data.setMachineNum(data.getMachineNum()-1);
                }
                if(data.getMachineNum()<2){
                    holder.imCut.setEnabled(false);
                    holder.imCut.setImageResource(R.mipmap.buy_jian);
                }
                holder.tvNum.setText(String.valueOf(data.getMachineNum()));
                // The total is refreshed after every count change, whether or not the count
                // actually moved.
                if(context instanceof MachineShopActivity){
                    ((MachineShopActivity)context).changeTotalAmount(data);
                }
            });
            holder.imAdd.setOnClickListener(view -> {
                // There is no upper limit here; since the count is now at least 2 when it started
                // at 1 or more, the minus button is re-enabled.
                data.setMachineNum(data.getMachineNum()+1);
                holder.imCut.setEnabled(true);
                holder.imCut.setImageResource(R.mipmap.buy_jian_pre);
                holder.tvNum.setText(String.valueOf(data.getMachineNum()));
                if(context instanceof MachineShopActivity){
                    ((MachineShopActivity)context).changeTotalAmount(data);
                }
            });
        }
    }

    /**
     * Flips the bean's selected flag and shows or hides the quantity area and check mark to match.
     * The count is kept while deselected, so reselecting shows the earlier number. The activity is
     * told about the change in both directions.
     */
    private void changeSelect(final Context context, final ViewHolder holder, final MachineShopBean data) {
        if(data.isSelected()){
            holder.imSelect.setVisibility(View.GONE);
            holder.llNum.setVisibility(View.GONE);
            data.setSelected(false);
        }else {
            holder.llNum.setVisibility(View.VISIBLE);
            holder.tvNum.setText(String.valueOf(data.getMachineNum()));
            holder.imSelect.setVisibility(View.VISIBLE);
            data.setSelected(true);
        }
        if(context instanceof MachineShopActivity){
            ((MachineShopActivity)context).changeTotalAmount(data);
        }
    }

    /**
     * Views are injected by ButterKnife in the constructor, so every bound id must exist in the
     * inflated item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.imMachineLogo)
        ImageView imMachineLogo;
        @BindView(R.id.tvMachine)
        TextView tvMachine;
        @BindView(R.id.tvPrice)
        TextView tvPrice;
        @BindView(R.id.imAdd)
        ImageView imAdd;
        @BindView(R.id.imCut)
        ImageView imCut;
        @BindView(R.id.tvNum)
        TextView tvNum;
        @BindView(R.id.llNum)
        LinearLayout llNum;
        @BindView(R.id.imSelect)
        ImageView imSelect;
        @BindView(R.id.cardView)
        CardView cardView;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
