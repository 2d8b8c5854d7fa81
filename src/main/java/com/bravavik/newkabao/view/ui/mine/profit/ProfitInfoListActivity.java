/*
 * Shows the user's profit-share records as a paged list. doLoadData requests the first page and
 * the SpringView footer's load-more requests each next one. The presenter answers with toShowList,
 * which appends cells, and it switches between the list and an empty or error panel through
 * hideEmptyView and showEmptyView. Each state change also ends any running pull animation.
 * Pull-to-refresh does nothing, so pages only pile up while the screen lives.
 */
package com.bravavik.newkabao.view.ui.mine.profit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit.ProfitInfoListPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitInfoListPresenter;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class ProfitInfoListActivity extends ActivityBase<ProfitInfoListPresenter> implements
        ProfitInfoListPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.profitList)
    RecyclerView profitList;
    @BindView(R.id.imNull)
    ImageView imNull;
    @BindView(R.id.loadView)
    MyLoadingView loadView;
    @BindView(R.id.tvEmptyTip)
    TextView tvEmptyTip;
    @BindView(R.id.btnReConfirm)
    TextView btnReConfirm;
    @BindView(R.id.emptyView)
    FrameLayout emptyView;
    @BindView(R.id.springView)
    SpringView springView;
    /**
     * Holds every page shown so far. doInitView wraps it in an alpha animation adapter, and new
     * data goes to this inner adapter.
     */
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_profit_info_list;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected ProfitInfoListPresenter getPresenter() {
        return new ProfitInfoListPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        imNull.setImageResource(R.mipmap.img_null_fenrun);
        tvTitle.setText("分润明细");
        // Starts in the loading state, with the spinner shown and the empty image and retry button
        // hidden, until the presenter reports.
        showLoading();
        springView.setEnableFooter(true);
        // A MyPullHeader instance also serves as the footer.
        springView.setFooter(new MyPullHeader());
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            // Same presenter call as the first load. The activity keeps no page number, so which
            // page comes next is left to the presenter.
            @Override
            public void onLoadmore() {
                ((ProfitInfoListPresenter) _present).getProfitList(ProfitInfoListActivity.this);
            }
        });
        profitList.setAdapter(new AlphaInAnimationAdapter(adapter));
    }

    @Override
    protected void doLoadData() {
        _present.getProfitList(this);
    }

    private void showLoading() {
        // Stops any pull or load animation before the loading panel is shown.
        springView.onFinishFreshAndLoad();
        tvEmptyTip.setText("玩命加载中");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }

    @Override
    public void toShowList(ArrayList<ItemViewFactory> cellList) {
        // Appends rather than replaces, so each load adds rows; nothing here clears the adapter.
        adapter.appendData(cellList);
    }

    @Override
    public void hideEmptyView() {
        // Used when there is data: hides the empty panel and spinner and shows the list.
        springView.onFinishFreshAndLoad();
        emptyView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        btnReConfirm.setVisibility(View.VISIBLE);
        profitList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean hasButton, String tip) {
        springView.onFinishFreshAndLoad();
        imNull.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.GONE);
        profitList.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        // When hasButton is false, the retry button keeps its previous visibility.
        if (hasButton) {
            btnReConfirm.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }
}
