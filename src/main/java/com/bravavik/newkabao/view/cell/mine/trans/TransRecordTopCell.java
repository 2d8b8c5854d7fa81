/*
 * Binds one month row in the transaction record list: date, amount and count, plus an expandable
 * detail area. Tapping the header asks TransRecordActivity to updateRecord for this row's
 * position. On each bind, the bean's isSelected flag decides whether the month's transactions are
 * inflated into llDetail and shown.
 */
package com.bravavik.newkabao.view.cell.mine.trans;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.TransRecordDetailBean;
import com.bravavik.newkabao.domain.model.mine.TransRecordTitleBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.mine.TransRecordActivity;

/**
 * 交易记录的月份行：点击展开/收起，展开时列出当月的交易
 */
public class TransRecordTopCell extends ItemViewFactory<TransRecordTitleBean, TransRecordTopCell.ViewHolder> {

    public TransRecordTopCell(Context context, TransRecordTitleBean object) {
        super(context, object);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_item_trans_record_top, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, TransRecordTitleBean data) {
        if (data == null) {
            return;
        }
        holder.tvBillDate.setText(data.getBillDate());
        holder.tvBillAmount.setText(data.getAmount());
        holder.tvBillCount.setText(data.getCount());
        // mPosition is copied into a local so the listener uses the position from this bind,
        // rather than reading the field when clicked.
        int position = mPosition;
        holder.rlTop.setOnClickListener(v -> ((TransRecordActivity) context).updateRecord(position));

        // 展开时逐条列出当月交易，收起时清空
        holder.llDetail.removeAllViews();
        // Details are cleared first on every bind, so a recycled holder never keeps rows from
        // another month. With three details in the list, an expanded month ends up with exactly
        // three rows. A selected month with a null list shows an empty area.
        if (data.isSelected() && data.getList() != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (TransRecordDetailBean detail : data.getList()) {
                // Each row is inflated with llDetail as parent so it gets LinearLayout params,
                // then added by hand. Rows are rebuilt on every bind, not reused.
                View row = inflater.inflate(R.layout.layout_item_trans_record_detail, holder.llDetail, false);
                ((TextView) row.findViewById(R.id.tvPayType)).setText(detail.getPayType());
                ((TextView) row.findViewById(R.id.tvPayAmount)).setText(detail.getAmount());
                ((TextView) row.findViewById(R.id.tvPayCard)).setText(detail.getCardNo());
                ((TextView) row.findViewById(R.id.tvPayStatus)).setText(detail.getStatus());
                ((TextView) row.findViewById(R.id.tvPayTime)).setText(detail.getTime());
                holder.llDetail.addView(row);
            }
        }
        // Follows the same flag, so a collapsed month hides the area that was just emptied.
        holder.llDetail.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View rlTop;
        TextView tvBillDate;
        TextView tvBillAmount;
        TextView tvBillCount;
        LinearLayout llDetail;

        ViewHolder(View view) {
            super(view);
            rlTop = view.findViewById(R.id.rlTop);
            tvBillDate = view.findViewById(R.id.tvBillDate);
            tvBillAmount = view.findViewById(R.id.tvBillAmount);
            tvBillCount = view.findViewById(R.id.tvBillCount);
            llDetail = view.findViewById(R.id.llDetail);
        }
    }
}
