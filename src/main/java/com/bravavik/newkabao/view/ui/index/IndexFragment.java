/*
 * Drives the home screen: it shows an ad list, two horizontal button rows, a two-line news
 * headline, news-indicator icons and a collapsing title bar, all on the fragment's own views.
 * IndexPresenterImpl is built with this fragment and answers each request (getAdList, getPayType,
 * getNewsType, getIndexNews, getAppConfig) by calling back the matching show or hide method. The
 * same requests are repeated on pull-to-refresh and from the retry button. RxBus events with codes
 * 100 and 101 swap the news icons, and those subscriptions are disposed in onDestroy.
 */
package com.bravavik.newkabao.view.ui.index;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.domain.model.index.news.IndexNewsType;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.IndexPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.IndexPresenter;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.index.IndexPayTypeBtnCell;
import com.bravavik.newkabao.view.cell.index.IndexTopBtnCell;
import com.bravavik.newkabao.view.self.MultiItemDivider;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInLeftAnimator;

import org.apache.commons.lang.StringUtils;

public class IndexFragment extends FragmentBase<IndexPresenter>
        implements IndexPresenter.View {

    @BindView(R.id.springView)
    SpringView springView;
    @BindView(R.id.tvEmptyTip)
    TextView tvEmptyTip;
    @BindView(R.id.adList)
    RecyclerView adList;
    @BindView(R.id.llHeadline)
    LinearLayout llHeadline;
    @BindView(R.id.tvWelcome)
    TextView tvWelcome;

    @BindView(R.id.recycleViewTop)
    RecyclerView recycleViewTop;
    @BindView(R.id.tvUser)
    TextView tvUser;
    @BindView(R.id.ivNewInfo1)
    ImageView ivNewInfo1;
    @BindView(R.id.emptyView)
    FrameLayout emptyView;
    @BindView(R.id.btnReConfirm)
    TextView btnReConfirm;
    @BindView(R.id.ivNewInfo2)
    ImageView ivNewInfo2;
    @BindView(R.id.imLogo)
    ImageView imLogo;
    @BindView(R.id.toolbar1)
    View mToolbar1;
    @BindView(R.id.toolbar2)
    View mToolbar2;
    @BindView(R.id.imNull)
    ImageView imNull;
    @BindView(R.id.tvContent1)
    TextView tvContent1;
    @BindView(R.id.tvContent2)
    TextView tvContent2;
    /**
     * Backs adList; toShowList replaces its data, and doLoadData attaches it wrapped in an
     * AlphaInAnimationAdapter.
     */
    private MultiTypeRecyclerAdapter recyclerAdapter = new MultiTypeRecyclerAdapter();
    /**
     * This adapter and recyclerAdapterPay are filled from the same button list, rendered with
     * IndexTopBtnCell and IndexPayTypeBtnCell respectively.
     */
    private MultiTypeRecyclerAdapter recyclerAdapterTop = new MultiTypeRecyclerAdapter();
    /**
     * RxBus subscriptions made in initRxBus and released in onDestroy.
     */
    private Disposable mDisposable;
    private Disposable mDisposable2;
    private Disposable mDisposable3;


    @BindView(R.id.loadView)
    MyLoadingView loadView;
    @BindView(R.id.llTopIndex)
    FrameLayout llTopIndex;
    @BindView(R.id.recycleViewPay)
    RecyclerView recycleViewPay;
    private MultiTypeRecyclerAdapter recyclerAdapterPay = new MultiTypeRecyclerAdapter();
    /**
     * Last list passed to showPayTypeBtn; null or empty makes pull-to-refresh request pay types
     * again.
     */
    private ArrayList<IndexBtnModel> listBtn;


    @Override
    protected int getLayoutResId() {
        // Sets the inherited isWhiteTitle flag to false as a side effect before handing back the
        // layout.
        isWhiteTitle = false;
        return R.layout.fragment_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // Subscribes to the RxBus news events here, so the matching disposal happens in onDestroy.
        initRxBus();
    }

    @Override
    protected IndexPresenter getPresenter() {
        return new IndexPresenterImpl(this);
    }

    @Override
    protected void doInitView(View view) {
        // The news icons start hidden and only showNewsType makes them visible.
        ivNewInfo1.setVisibility(View.GONE);
        ivNewInfo2.setVisibility(View.GONE);
        initAppBar();
        adList.setItemAnimator(new SlideInLeftAnimator());
        MultiItemDivider divider = new MultiItemDivider(activity, LinearLayout.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(activity, R.drawable.index_main_dividing_line));
        adList.addItemDecoration(divider);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Each RecyclerView needs its own LayoutManager instance, so the pay row below gets a
        // second one.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recycleViewTop.setLayoutManager(linearLayoutManager);
        recycleViewTop.setAdapter(recyclerAdapterTop);


        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(activity);
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleViewPay.setLayoutManager(linearLayoutManager2);
        recycleViewPay.setAdapter(new AlphaInAnimationAdapter(recyclerAdapterPay));

        // Starts in the loading state until the presenter calls toShowList, hideEmptyView or
        // showEmptyView.
        showLoading();

        btnReConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Retry only re-requests the ad list, not news or pay types.
                showLoading();
                _present.getAdList(activity);
            }
        });
        springView.setHeader(new MyPullHeader());
        springView.setListener(new SpringView.OnFreshListener() {

            @Override
            public void onLoadmore() {
            }

            @Override
            public void onRefresh() {
                _present.getAdList(activity);
                _present.getIndexNews();
                _present.getNewsType();
                // Pay types are fetched again only while no buttons have arrived, so a loaded
                // button row survives refreshes.
                if (listBtn == null || listBtn.size() <= 0) {
                    _present.getPayType();
                }
            }
        });

    }

    @Override
    protected void doLoadData() {
        // Requests the app config only when the cached title logo is null or empty.
        if (StringUtils.isEmpty(Session.getAppConfig().getTitle_logo())) {
            _present.getAppConfig();
        }
        tvWelcome.setText(getString(R.string.welcome_use, AppUtil.getAppName()));
        tvUser.setText(StringFormatUtil.showPhoneMobile(Session.getMobile()));
        _present.getPayType();
        _present.getAdList(activity);
        _present.getNewsType();
        _present.getIndexNews();
        // The adapter is attached after the requests start; the results land in recyclerAdapter,
        // which the list shows once attached.
        adList.setAdapter(new AlphaInAnimationAdapter(recyclerAdapter));
    }

    private void initRxBus() {
        // Code 101 sets the plain news icons and code 100 the unread variants; observeOn moves the
        // callbacks to the main thread because they touch views.
        mDisposable = RxBus.getDefault().toObservableWithCode(101, String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    ivNewInfo1.setImageResource(R.mipmap.home_icon_news_new);
                    ivNewInfo2.setImageResource(R.mipmap.home_icon_news);
                });
        mDisposable2 = RxBus.getDefault().toObservableWithCode(100, String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    ivNewInfo1.setImageResource(R.mipmap.home_icon_news_unread_new);
                    ivNewInfo2.setImageResource(R.mipmap.home_icon_news_unread);
                });
    }


    /**
     * 跳转消息列表
     */
    @OnClick(R.id.llHeadline)
    public void onViewClicked(View view) {
        DoTurnUtils.getInstance().doTurnActivity(activity, "51SKB.URL:Message_List");
    }

    @Override
    public void toShowList(ArrayList<ItemViewFactory> adListData) {
        // Ends the pull-to-refresh animation, then shows the new data from the top.
        springView.onFinishFreshAndLoad();
        adList.setVisibility(View.VISIBLE);
        recyclerAdapter.setData(adListData);
        adList.scrollToPosition(0);
    }

    /**
     * Shows the loading tip and spinner and hides the empty image and retry button, the reverse of
     * showEmptyView.
     */
    private void showLoading() {
        tvEmptyTip.setText("玩命加载中");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        springView.onFinishFreshAndLoad();
        emptyView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        btnReConfirm.setVisibility(View.VISIBLE);
        adList.setVisibility(View.VISIBLE);

    }

    @Override
    public void showEmptyView(boolean hasButton, String tip) {
        springView.onFinishFreshAndLoad();
        imNull.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        adList.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        // With hasButton false the retry button keeps whatever visibility it already had.
        if (hasButton) {
            btnReConfirm.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showPayTypeBtn(ArrayList<IndexBtnModel> btnList) {
        // Stored even when empty, so onRefresh can tell whether to request pay types again.
        this.listBtn = btnList;
        if (btnList != null && btnList.size() > 0) {
            recyclerAdapterTop.singleData(activity, IndexTopBtnCell.class, IndexBtnModel.class, btnList);
            recyclerAdapterPay.singleData(activity, IndexPayTypeBtnCell.class, IndexBtnModel.class, btnList);
        }

    }

    @Override
    public void hidePayTypeBtn() {
        // The empty list leaves both button adapters unchanged, since singleData is skipped, but
        // resets listBtn so the next refresh retries.
        showPayTypeBtn(new ArrayList<IndexBtnModel>());
    }

    @Override
    public void showNewsType(final IndexNewsType newsType) {
        ivNewInfo1.setVisibility(View.VISIBLE);
        ivNewInfo2.setVisibility(View.VISIBLE);
        // An isNotice of 1 selects the unread icon for both views; any other value selects the
        // plain new icon.
        if (newsType.getIsNotice() == 1) {
            ivNewInfo1.setImageResource(R.mipmap.home_icon_news_unread_new);
            ivNewInfo2.setImageResource(R.mipmap.home_icon_news_unread_new);
        } else {
            ivNewInfo1.setImageResource(R.mipmap.home_icon_news_new);
            ivNewInfo2.setImageResource(R.mipmap.home_icon_news_new);
        }
        // Both icons open the same link from newsType, captured as final by these listeners.
        ivNewInfo1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DoTurnUtils.getInstance().doTurnActivity(activity, newsType.getLink());
            }
        });
        ivNewInfo2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                DoTurnUtils.getInstance().doTurnActivity(activity, newsType.getLink());
            }
        });
    }

    @Override
    public void hideNewsType() {
        ivNewInfo1.setVisibility(View.GONE);
        ivNewInfo2.setVisibility(View.GONE);
    }

    @Override
    public void showTitleImg(String titleImg) {


    }

    @Override
    public void hideNewsHeadline() {
        tvContent1.setText("暂无消息");
        tvContent2.setVisibility(View.GONE);
    }

    @Override
    public void showNewsHeadline(NewsSystemCellBean newsBean1, NewsSystemCellBean newsBean2) {
        // A null first bean leaves tvContent1 showing its previous text.
        if (newsBean1 != null) {
            tvContent1.setText(newsBean1.getContent());
        }
        // Hidden first so the second line appears only when a second bean is given.
        tvContent2.setVisibility(View.GONE);
        if(newsBean2 != null){
            tvContent2.setText(newsBean2.getContent());
            tvContent2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes each live subscription and clears the reference, so the bus no longer calls
        // into this fragment's views.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
        if (mDisposable2 != null && !mDisposable2.isDisposed()) {
            mDisposable2.dispose();
        }
        mDisposable2 = null;
        if (mDisposable3 != null && !mDisposable3.isDisposed()) {
            mDisposable3.dispose();
        }
        mDisposable3 = null;
    }

    /**
     * 根据 AppBar 的折叠偏移切换两个标题栏，并渐变其透明度
     */
    private void initAppBar() {
        appBar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Half the scroll range splits the collapse: the first half fades tvWelcome out, the
            // second half fades recycleViewTop in. For example, a range of 200 gives alphaMax 100.
            int alphaMax = appBarLayout.getTotalScrollRange() / 2;
            if (verticalOffset == 0) {
                mToolbar1.setVisibility(View.VISIBLE);
                mToolbar2.setVisibility(View.GONE);
                setToolbar1Alpha(alphaMax, alphaMax);
            } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                mToolbar1.setVisibility(View.GONE);
                mToolbar2.setVisibility(View.VISIBLE);
                setToolbar2Alpha(0 - alphaMax, alphaMax);
            } else {
                // With alphaMax 100, an offset of -40 gives alpha 60, so tvWelcome is 0.6 opaque,
                // while -150 gives -50, which switches to the second toolbar.
                int alpha = alphaMax - Math.abs(verticalOffset);
                if (alpha < 0) {
                    setToolbar2Alpha(alpha, alphaMax);
                    mToolbar1.setVisibility(View.GONE);
                    mToolbar2.setVisibility(View.VISIBLE);
                } else {
                    setToolbar1Alpha(alpha, alphaMax);
                    mToolbar1.setVisibility(View.VISIBLE);
                    mToolbar2.setVisibility(View.GONE);
                }
            }

        });
    }

    private void setToolbar1Alpha(int alpha, int alphaMax) {
        // Gives 1.0 when expanded and falls toward 0 as alpha nears zero halfway through the
        // collapse.
        float percent = ((float) alpha / (float) alphaMax);
        tvWelcome.setAlpha(percent);
    }

    private void setToolbar2Alpha(int alpha, int alphaMax) {
        // Reduces to -alpha / alphaMax. For example, alpha -50 with alphaMax 100 gives 0.5, and
        // full collapse passes -alphaMax, giving 1.0.
        float percent = ((float) (alphaMax - alpha) / (float) alphaMax) - 1.0f;
        recycleViewTop.setAlpha(percent);
    }

}
