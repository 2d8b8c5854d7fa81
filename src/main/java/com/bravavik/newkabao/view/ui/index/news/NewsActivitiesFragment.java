package com.bravavik.newkabao.view.ui.index.news;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.news.NewsActivitiesCellBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.news.NewsActivitiesBasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsActivitiesBasePresenter;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.index.news.NewsActivitesItemCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.FragmentBase;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class NewsActivitiesFragment extends FragmentBase<NewsActivitiesBasePresenter>
    implements NewsActivitiesBasePresenter.View {

  @BindView(R.id.recycleView)
  RecyclerView recycleView;
  @BindView(R.id.emptyView)
  FrameLayout emptyView;
  @BindView(R.id.tvEmptyTip)
  TextView tvEmptyTip;
  @BindView(R.id.btnReConfirm)
  TextView btnReConfirm;
  @BindView(R.id.imNull)
  ImageView imNull;
  @BindView(R.id.loadView)
  MyLoadingView loadView;
  @BindView(R.id.springView)
  SpringView springView;

  private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();
  private String lastNoticeId = "";

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_news;
  }

  @Override
  protected void doInitArgs(Bundle savedInstanceState) {

  }

  @Override
  protected NewsActivitiesBasePresenter getPresenter() {
    return new NewsActivitiesBasePresenterImpl(this);
  }

  @Override
  protected void doInitView(View view) {

    adapter.setTypeMapPolicy(new SingleTypeMapPolicy());
    recycleView.setAdapter(new AlphaInAnimationAdapter(adapter));

    imNull.setImageResource(R.mipmap.news_img_null);

    showLoading();

    springView.setEnableFooter(true);
    springView.setFooter(new MyPullHeader());
    springView.setListener(new SpringView.OnFreshListener() {
      @Override public void onRefresh() {

      }

      @Override public void onLoadmore() {
        _present.getNewsList(lastNoticeId);
      }
    });
  }

  @Override
  protected void doLoadData() {
    _present.getNewsList(lastNoticeId);

    btnReConfirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        showLoading();
        _present.getNewsList(lastNoticeId);
      }
    });
  }

  @Override public void showNewsList(ArrayList<NewsActivitiesCellBean> newsList) {
    springView.onFinishFreshAndLoad();
    lastNoticeId = newsList.get(newsList.size() - 1).getNoticeId();

    recycleView.setVisibility(View.VISIBLE);
    adapter.appendSingData(activity, NewsActivitesItemCell.class, NewsActivitiesCellBean.class,
        newsList, 0, 0, 0, 0);
  }

  private void showLoading() {
    springView.onFinishFreshAndLoad();
    tvEmptyTip.setText("玩命加载中");
    imNull.setVisibility(View.GONE);
    loadView.setVisibility(View.VISIBLE);
    btnReConfirm.setVisibility(View.GONE);
  }

  @Override public void hideEmptyView() {
    springView.onFinishFreshAndLoad();
    loadView.setVisibility(View.GONE);
    emptyView.setVisibility(View.GONE);
    recycleView.setVisibility(View.VISIBLE);
  }

  @Override public void showEmptyView(boolean hasButton, String tip) {
    springView.onFinishFreshAndLoad();
    emptyView.setVisibility(View.VISIBLE);
    imNull.setVisibility(View.VISIBLE);
    recycleView.setVisibility(View.GONE);
    tvEmptyTip.setText("暂无活动消息");
    loadView.setVisibility(View.GONE);
    tvEmptyTip.setText(tip);
    if (hasButton) {
      btnReConfirm.setVisibility(View.VISIBLE);
    }
  }
}
