/*
 * Binds one trans-notice row, following the system-notice cell but using NewsUtils' trans read
 * records and the single-trans-read RxBus code. On bind, the unread dot shows when isTransNewsRead
 * is false for the notice's date and id. A click on an unread notice records it, posts it on the
 * RxBus and hides the dot. Every click then opens the notice detail through Navigation.
 */
package com.bravavik.newkabao.view.cell.index.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.utlis.RxBusMassage;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.NewsUtils;

/**
 * 收单消息列表的一行：未读时显示红点；点击记为已读并通知列表，再打开消息详情
 */
public class NewsTransItemCell extends ItemViewFactory<NewsTransCellBean, NewsTransItemCell.ViewHolder> {

    /**
     * Held for the Navigation call in the click handler; the Context passed to onBindViewHolder is
     * not used there.
     */
    private ActivityBase activity;

    public NewsTransItemCell(ActivityBase context, NewsTransCellBean data) {
        super(context, data);
        this.activity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, NewsTransCellBean data) {
        holder.tvNewsTitle.setText(data.getTitle());
        holder.tvDate.setText(data.getDate());
        holder.tvContent.setText(data.getContent());
        holder.imUnread.setVisibility(NewsUtils.isTransNewsRead(data.getDate(), data.getNoticeId()) ? View.GONE : View.VISIBLE);
        holder.llContent.setOnClickListener(v -> {
            // Re-checked on click because the row may have been bound while unread and marked read
            // since then. Only a click that still finds it unread records it and posts the event.
            if (!NewsUtils.isTransNewsRead(data.getDate(), data.getNoticeId())) {
                NewsUtils.addTransReaded(data.getNoticeId());
                RxBus.getDefault().postWithCode(RxBusMassage.RX_CODE_NEWS_SINGLE_TRANS_READ, data);
                // Updates the visible row immediately, without waiting for the list to rebind it.
                holder.imUnread.setVisibility(View.GONE);
            }
            Navigation.showNewsInfoActivity(activity, data);
        });
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;
        TextView tvNewsTitle;
        TextView tvDate;
        TextView tvContent;
        ImageView imUnread;

        ViewHolder(View view) {
            super(view);
            llContent = view.findViewById(R.id.llContent);
            tvNewsTitle = view.findViewById(R.id.tvNewsTitle);
            tvDate = view.findViewById(R.id.tvDate);
            tvContent = view.findViewById(R.id.tvContent);
            imUnread = view.findViewById(R.id.imUnread);
        }
    }
}
