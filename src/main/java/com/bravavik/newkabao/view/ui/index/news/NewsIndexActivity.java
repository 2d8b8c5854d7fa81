package com.bravavik.newkabao.view.ui.index.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.news.NewsPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.viewpage.FragmentMapPolicy;
import com.bravavik.newkabao.view.ui.ActivityBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class NewsIndexActivity extends ActivityBase<NewsPresenter> implements NewsPresenter.View {
  public static final String TAG = "Message_List";

  @BindView(R.id.btnLeft) ImageView btnLeft;
  @BindView(R.id.tvTitle) TextView tvTitle;
  @BindView(R.id.tvAllRead) TextView tvAllRead;
  @BindView(R.id.viewpager) ViewPager viewPager;
  @BindView(R.id.viewpagertab) SmartTabLayout viewPagerTab;

  private Disposable mDisposable;
  private Disposable mDisposable2;
  private Disposable mDisposable3;

  private ImageView unRead1;
  private ImageView unRead2;
  private ImageView unRead3;

  @Override protected int getLayoutResId() {
    return R.layout.activity_news_index;
  }

  @Override protected void doInitArgs(Bundle savedInstanceState) {

  }

  @Override protected NewsPresenter getPresenter() {
    return new NewsPresenterImpl(this);
  }

  @Override protected void doInitView() {
    btnLeft.setVisibility(View.VISIBLE);
    tvTitle.setVisibility(View.GONE);

    ArrayList<Fragment> list_fragments = new ArrayList<>();
    ArrayList<String> list_title = new ArrayList<>();
    list_fragments.add(new NewsSystemFragment());
    list_title.add("系统通知");
    list_fragments.add(new NewsTransFragment());
    list_title.add("收单消息");
    list_fragments.add(new NewsActivitiesFragment());
    list_title.add("活动消息");
    FragmentMapPolicy adapter =
        new FragmentMapPolicy(getSupportFragmentManager(), list_fragments, list_title);
    viewPager.setOffscreenPageLimit(3);
    viewPager.setAdapter(adapter);
    viewPager.setCurrentItem(0);
    viewPagerTab.setViewPager(viewPager);

    unRead1 = (ImageView) viewPagerTab.getTabAt(0).findViewById(R.id.custom_tab_icon);
    unRead2 = (ImageView) viewPagerTab.getTabAt(1).findViewById(R.id.custom_tab_icon);
    unRead3 = (ImageView) viewPagerTab.getTabAt(2).findViewById(R.id.custom_tab_icon);
    unRead3.setVisibility(View.GONE);

    initRxBus();
  }

  @Override protected void doLoadData() {

  }

  @OnClick({ R.id.btnLeft, R.id.tvAllRead }) public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.btnLeft:
        finish();
        break;
      case R.id.tvAllRead:
        _present.readAll();
        break;
      default:
        break;
    }
  }

  @Override public void readedAll() {
    unRead1.setVisibility(View.GONE);
    unRead2.setVisibility(View.GONE);

    RxBus.getDefault().postWithCode(101,"");
  }

  private void initRxBus() {
    mDisposable = RxBus.getDefault()
        .toObservableWithCode(101, String.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          unRead1.setVisibility(View.GONE);
          unRead2.setVisibility(View.GONE);
        });
    mDisposable2 = RxBus.getDefault()
        .toObservableWithCode(104, String.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          unRead1.setVisibility(View.GONE);
          if (unRead1.getVisibility()==View.GONE&&unRead2.getVisibility()==View.GONE) {
            RxBus.getDefault().postWithCode(101,"");
          }else {
            RxBus.getDefault().postWithCode(100,"");
          }
        });
    mDisposable3 = RxBus.getDefault()
        .toObservableWithCode(105, String.class)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(data -> {
          unRead2.setVisibility(View.GONE);
          if (unRead1.getVisibility()==View.GONE&&unRead2.getVisibility()==View.GONE) {
            RxBus.getDefault().postWithCode(101,"");
          }else {
            RxBus.getDefault().postWithCode(100,"");
          }
        });
  }

  @Override public void onDestroy() {
    super.onDestroy();
    if (mDisposable != null && !mDisposable.isDisposed()) {
      mDisposable.dispose();
    }
    if (mDisposable2 != null && !mDisposable2.isDisposed()) {
      mDisposable2.dispose();
    }
    if (mDisposable3 != null && !mDisposable3.isDisposed()) {
      mDisposable3.dispose();
    }
  }
}
