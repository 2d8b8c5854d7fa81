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
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.news.NewsTransBasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsTransBasePresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.index.news.NewsTransItemCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.NewsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * 交易提示
 */

public class NewsTransFragment extends FragmentBase<NewsTransBasePresenter>
        implements NewsTransBasePresenter.View {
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

    private Disposable mDisposable;//阅读所有消息
    private Disposable mDisposable2;//重新获取未读消息总数
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    private String lastNoticeId = "";//已加载到的最后一条消息的id
    private String firstNoticeId = "";//第一次加载的最前面一条消息的id（用于阅读全部消息）
    /**
     * Holds every counted id wrapped as ?id?, so each read event lowers totalNewsNum at most once
     * per id.
     */
    private volatile String totalNewsID = "";//用来记录已经统计过的消息ID
    private volatile int totalNewsNum;//未读消息总数

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected NewsTransBasePresenter getPresenter() {
        return new NewsTransBasePresenterImpl(this);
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
            // Pull-to-refresh does nothing here; lastNoticeId and the list are kept.
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadmore() {
                _present.getNewsList(lastNoticeId);
            }
        });
        initRxBus();
    }

    @Override
    protected void doLoadData() {
        // Always starts from the first page, unlike the system tab, which passes lastNoticeId.
        _present.getNewsList("");
        btnReConfirm.setOnClickListener(new NewsTransClickListener(this));
    }

    /**
     * 重新加载
     */
    final void reloadNewsList(View view) {
        showLoading();
        // Retry asks for the first page again, but lastNoticeId is unchanged, so showNewsList does
        // not take the first-page branch and appends to the count.
        _present.getNewsList("");
    }

    private void initRxBus() {
        // Code 101 marks transaction notices up to firstNoticeId read. It observes on the main
        // thread because it refreshes the adapter.
        mDisposable = RxBus.getDefault().toObservableWithCode(101, String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    NewsUtils.setAllRead("", firstNoticeId);
                    adapter.notifyDataSetChanged();
                });
        // Code 103 carries one read transaction notice. Handled on the io scheduler, so the
        // counter fields are volatile.
        mDisposable2 = RxBus.getDefault().toObservableWithCode(103, NewsTransCellBean.class)
                .observeOn(Schedulers.io())
                .subscribe(newsTransCellBean -> {
                    if (!containsID(newsTransCellBean.getNoticeId())) {
                        totalNewsNum--;
                        // Zero unread posts 105; it fires only on an exact hit of zero.
                        if (totalNewsNum == 0) {
                            RxBus.getDefault().postWithCode(105, "");
                        }
                    }
                }, throwable -> Logger.v("???", throwable.getMessage()));
    }

    /**
     * 判断该消息ID是否已统计过
     * 未统计过时，会将该消息的id记录到totalNewsID中
     */
    private boolean containsID(String id) {
        // Wrapping in ? keeps id 12 from matching inside 112.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("?").append(id).append("?");
        if (totalNewsID.contains(stringBuffer.toString())) {
            return true;
        } else {
            totalNewsID += stringBuffer.toString();
            return false;
        }
    }

    @Override
    public void showNewsList(ArrayList<NewsTransCellBean> newsTransCellBeanList) {
        // Here the count is not reset on the first page, so it keeps adding to whatever earlier
        // loads left. An empty list throws at get(0).
        if (StringUtils.isEmpty(lastNoticeId)) {
            firstNoticeId = newsTransCellBeanList.get(0).getNoticeId();
        }
        totalNewsNum += newsTransCellBeanList.size();
        // The last id becomes the cursor for the next onLoadmore request.
        lastNoticeId = newsTransCellBeanList.get(newsTransCellBeanList.size() - 1).getNoticeId();
        recycleView.setVisibility(View.VISIBLE);
        adapter.appendSingData(activity, NewsTransItemCell.class, NewsTransCellBean.class, newsTransCellBeanList, 0, 0, 0, 0);
    }

    private void showLoading() {
        springView.onFinishFreshAndLoad();
        tvEmptyTip.setText("玩命加载中");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        springView.onFinishFreshAndLoad();
        loadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView(boolean isNetErrorStatus, String tip) {
        springView.onFinishFreshAndLoad();
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);   //加载出错，隐藏加载框
        tvEmptyTip.setText(tip);
        if (isNetErrorStatus) btnReConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed())
            mDisposable.dispose();
        if (mDisposable2 != null && !mDisposable2.isDisposed())
            mDisposable2.dispose();
    }
}
