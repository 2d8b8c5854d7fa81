package com.bravavik.newkabao.view.ui.index.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;

public class NewsInfoActivity extends ActivityBase {

  @BindView(R.id.btnLeft) ImageView btnLeft;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.tvNewsTitle) TextView tvNewsTitle;
  @BindView(R.id.tvContent) TextView tvContent;
  @BindView(R.id.tvDate) TextView tvDate;

  private NewsSystemCellBean newsSystem;
  private NewsTransCellBean newsTrans;

  @Override protected int getLayoutResId() {
    return R.layout.activity_news_info;
  }

  @Override protected void doInitArgs(Bundle savedInstanceState) {
    if (getIntent().hasExtra("info")) {
      if (getIntent().getSerializableExtra("info") instanceof NewsSystemCellBean) {
        newsSystem = (NewsSystemCellBean) getIntent().getSerializableExtra("info");
      } else if (getIntent().getSerializableExtra("info") instanceof NewsTransCellBean) {
        newsTrans = (NewsTransCellBean) getIntent().getSerializableExtra("info");
      }
    }

    if (newsSystem == null && newsTrans == null) {
      finish();
    }
  }

  @Override protected BasePresenter getPresenter() {
    return null;
  }

  @Override protected void doInitView() {
    tvTitle.setText("消息详情");
    btnLeft.setVisibility(View.VISIBLE);

    if (newsSystem != null) {
      tvNewsTitle.setText(newsSystem.getTitle());
      tvContent.setText(newsSystem.getContent());
      tvDate.setText(newsSystem.getDate());
    }

    if (newsTrans != null) {
      tvNewsTitle.setText(newsTrans.getTitle());
      tvContent.setText(newsTrans.getContent());
      tvDate.setText(newsTrans.getDate());
    }
  }

  @Override protected void doLoadData() {

  }

  @OnClick(R.id.btnLeft) public void onViewClicked() {
    finish();
  }
}
