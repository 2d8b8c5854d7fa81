/*
 * Binds one profit record: type name, mobile number, date and profit amount, each put into its own
 * text view. Tapping the whole row opens the profit detail for the record's pid through
 * Navigation, using the activity captured at construction.
 */
package com.bravavik.newkabao.view.cell.mine.profit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.user.UserProfitListBean;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.ActivityBase;

/**
 * 分润列表的一条，点击进入分润详情
 */
public class ProfitInfoCell extends ItemViewFactory<UserProfitListBean, ProfitInfoCell.ViewHolder> {

    /**
     * Kept alongside the superclass copy because the click handler passes it to
     * Navigation.showUserProfitDetail.
     */
    private final ActivityBase activityBase;

    public ProfitInfoCell(ActivityBase activityBase, UserProfitListBean object) {
        super(activityBase, object);
        this.activityBase = activityBase;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        // Inflated against the parent without attaching; the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_profit_info, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, UserProfitListBean data) {
        // A null record leaves the row's texts and listener as they were. A non-null record's
        // values are shown exactly as the bean returns them, with no formatting here.
        if (data != null) {
            holder.tvProfitType.setText(data.getTypename());
            holder.tvProfitMobile.setText(data.getMobile());
            holder.tvProfitTime.setText(data.getDate());
            holder.tvProfitAmount.setText(data.getProfit());
            holder.itemView.setOnClickListener(v -> Navigation.showUserProfitDetail(activityBase, data.getPid()));
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProfitType;
        TextView tvProfitMobile;
        TextView tvProfitTime;
        TextView tvProfitAmount;

        ViewHolder(View view) {
            super(view);
            tvProfitType = view.findViewById(R.id.tvProfitType);
            tvProfitMobile = view.findViewById(R.id.tvProfitMobile);
            tvProfitTime = view.findViewById(R.id.tvProfitTime);
            tvProfitAmount = view.findViewById(R.id.tvProfitAmount);
        }
    }
}
