/*
 * Binds one activity-news row: a title, a date, and an image loaded through ImageLoaderUtil's
 * cached display. A tap on the row's content container forwards the item's link to DoTurnUtils.
 * The holder finds its four views once, so each bind only sets content and a fresh listener.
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
import com.bravavik.newkabao.domain.model.index.news.NewsActivitiesCellBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 活动消息列表的一行：活动图片、标题和日期，点击打开活动链接
 */
public class NewsActivitesItemCell extends ItemViewFactory<NewsActivitiesCellBean, NewsActivitesItemCell.ViewHolder> {

    public NewsActivitesItemCell(Context context, NewsActivitiesCellBean data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_news_activities, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, NewsActivitiesCellBean data) {
        // data is read without a null check, so the list must not hold a null item for this cell.
        // The listener is set again on every bind, so a recycled row opens the link of the item it
        // currently shows.
        holder.tvNewsTitle.setText(data.getTitle());
        holder.tvDate.setText(data.getDate());
        ImageLoaderUtil.displayCacheImage(data.getImage(), holder.imContent);
        holder.llContent.setOnClickListener(v -> DoTurnUtils.getInstance().doTurnActivity(context, data.getLink()));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llContent;
        TextView tvNewsTitle;
        TextView tvDate;
        ImageView imContent;

        ViewHolder(View view) {
            super(view);
            llContent = view.findViewById(R.id.llContent);
            tvNewsTitle = view.findViewById(R.id.tvNewsTitle);
            tvDate = view.findViewById(R.id.tvDate);
            imContent = view.findViewById(R.id.imContent);
        }
    }
}
