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
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.news.NewsSystemBasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsSystemBasePresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.index.news.NewsSystemItemCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.NewsUtils;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.apache.commons.lang.StringUtils;

/**
 * 系统消息
 */

public class NewsSystemFragment extends FragmentBase<NewsSystemBasePresenter>
        implements NewsSystemBasePresenter.View {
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

    /**
     * Subscription to bus code 101; disposed in onDestroy so the bus stops calling into a
     * destroyed fragment.
     */
    private Disposable mDisposable;//阅读所有消息
    private Disposable mDisposable2;//重新获取未读消息总数
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    /**
     * Empty means no page loaded yet; showNewsList treats empty as the first page and resets the
     * unread count.
     */
    private String lastNoticeId = "";//已加载到的最后一条消息的id
    private String firstNoticeId = "";//第一次加载的最前面一条消息的id（用于阅读全部消息）
    /**
     * Holds every counted id wrapped as ?id?, so each read event decrements totalNewsNum at most
     * once per id.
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
    protected NewsSystemBasePresenter getPresenter() {
        return new NewsSystemBasePresenterImpl(this);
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
            @Override
            public void onRefresh() {
                lastNoticeId = "";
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
        _present.getNewsList(lastNoticeId);
        btnReConfirm.setOnClickListener(new NewsSystemClickListener(this));
    }

    /**
     * 重新加载
     */
    final void reloadNewsList(View view) {
        showLoading();
        _present.getNewsList(lastNoticeId);
    }

    private void initRxBus() {
        // Code 101 marks everything up to firstNoticeId read. No observeOn, so it runs on the
        // posting thread and must be posted from the main thread to touch the adapter.
        mDisposable = RxBus.getDefault().toObservableWithCode(101, String.class)
                .subscribe(s -> {
                    NewsUtils.setAllRead(firstNoticeId, "");
                    adapter.notifyDataSetChanged();
                });
        // Code 102 carries one read system message. Handled on the io scheduler, which is why the
        // counter fields are volatile.
        mDisposable2 = RxBus.getDefault().toObservableWithCode(102, NewsSystemCellBean.class)
                .observeOn(Schedulers.io())
                .subscribe(newsSystemCellBean -> {
                    // totalNewsNum-- is not atomic, so two events for different ids arriving
                    // together on different io threads could lose one decrement.
                    if (!containsID(newsSystemCellBean.getNoticeId())) {
                        totalNewsNum--;
                        // Only an exact hit of zero posts 104; if the count has already gone below
                        // zero it is never posted again.
                        if (totalNewsNum == 0) {
                            RxBus.getDefault().postWithCode(104, "");
                        }
                    }
                }, throwable -> Logger.v("???", throwable.getMessage()));
    }

    /**
     * 判断该消息ID是否已统计过
     * 未统计过时，会将该消息的id记录到totalNewsID中
     */
    private boolean containsID(String id) {
        // Wrapping in ? keeps id 12 from matching inside 112: "?12?" is not a substring of
        // "?112?".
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
    public void showNewsList(ArrayList<NewsSystemCellBean> newsSystemCellBeanList) {
        // A first page resets the count and remembers its top id for the read-all call. An empty
        // list throws at get(0), so the presenter must not call this with one.
        if (StringUtils.isEmpty(lastNoticeId)) {
            totalNewsNum = 0;
            firstNoticeId = newsSystemCellBeanList.get(0).getNoticeId();
        }
        totalNewsNum += newsSystemCellBeanList.size();
        // The last id becomes the cursor for the next onLoadmore request.
        lastNoticeId = newsSystemCellBeanList.get(newsSystemCellBeanList.size() - 1).getNoticeId();
        recycleView.setVisibility(View.VISIBLE);
        adapter.appendSingData(activity, NewsSystemItemCell.class, NewsSystemCellBean.class, newsSystemCellBeanList, 0, 0, 0, 0);
    }

    private void showLoading() {
        // Stops any pull animation still running before the loading state is shown.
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
        // Overwritten by tip two lines below, so only tip is ever shown.
        tvEmptyTip.setText("暂无系统消息");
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
