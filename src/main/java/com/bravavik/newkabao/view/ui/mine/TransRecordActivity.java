/*
 * Transaction record screen listing months as expandable rows. The presenter's
 * getPayRecordMonthTitle fills showList through showPayRecordTitle. The public updateRecord
 * toggles a month's selected flag and, when that month has no detail rows yet, asks the presenter
 * for them with getPayRecordByMonth. That answer returns through showRecordByMonth with the same
 * position. The loading, empty and list states are switched by showLoading, showEmptyView and
 * hideEmptyView, and each of them also ends any SpringView refresh or load in progress.
 */
package com.bravavik.newkabao.view.ui.mine;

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
import com.bravavik.newkabao.domain.model.mine.TransRecordDetailBean;
import com.bravavik.newkabao.domain.model.mine.TransRecordTitleBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.TransRecordPresenter;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.mine.trans.TransRecordTopCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.self.loading.MyPullHeader;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

/**
 * 交易记录
 */
public class TransRecordActivity extends ActivityBase<TransRecordPresenter> implements TransRecordPresenter.View {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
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

    private MultiTypeRecyclerAdapter adapter=new MultiTypeRecyclerAdapter();
    /**
     * Holds the month rows last passed to the adapter; updateRecord and showRecordByMonth index
     * into it by position, so showPayRecordTitle must have run before either is used.
     */
    private ArrayList<TransRecordTitleBean> showList;

    public static final String TAG = "Pay_Record";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_trans_record;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected TransRecordPresenter getPresenter() {
        return new TransRecordPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("交易记录");
        showLoading();
        recycleView.setAdapter(adapter);
        // The retry button shows the loading state again and repeats the month-title request.
        btnReConfirm.setOnClickListener(v -> {
            showLoading();
            _present.getPayRecordMonthTitle();
        });
        //上拉加载
        springView.setEnableFooter(false);
        // With the footer disabled, pull-up loading does not start from this setup, and pull-down
        // refresh does nothing.
        springView.setFooter(new MyPullHeader());
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadmore() {
                _present.getPayRecordMonthTitle();
            }
        });
    }

    @Override
    protected void doLoadData() {

        _present.getPayRecordMonthTitle();
    }

    private void showLoading() {
        // Ends any running SpringView gesture before switching to the spinner; the empty
        // container's own visibility is left unchanged, and only its image, tip and retry button
        // are set.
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
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean hasButton, String tip) {
        springView.onFinishFreshAndLoad();
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);

        tvEmptyTip.setText(tip);
        // hasButton only turns the retry button on; a previous showLoading call is what hides it.
        if (hasButton)btnReConfirm.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPayRecordTitle(ArrayList<TransRecordTitleBean> showList) {
        this.showList=showList;
        springView.onFinishFreshAndLoad();
        adapter.singleData(this, TransRecordTopCell.class, TransRecordTitleBean.class, showList);
    }

    @Override
    public void showRecordByMonth(ArrayList<TransRecordDetailBean> detailList, int position) {
        // Attaches the fetched rows to the month at position, then redraws the whole list and
        // scrolls to that month.
        showList.get(position).setList(detailList);
        adapter.notifyDataSetChanged();
        recycleView.smoothScrollToPosition(position);
    }


    /**
     * 更新对应交易记录
     */
    public void updateRecord(int position) {
        // Example: tapping a selected month at position 2 clears its flag and scrolls to 2 with no
        // request; tapping an unselected one sets the flag and either redraws from its cached
        // details or fetches them by its bill date.
        if (showList.get(position).isSelected()) {
            //收起列表
            showList.get(position).setSelected(!showList.get(position).isSelected());
            adapter.notifyDataSetChanged();
            recycleView.smoothScrollToPosition(position);
        } else {
            //展开列表
            showList.get(position).setSelected(!showList.get(position).isSelected() ? true : false);
            if (showList.get(position).getList() != null && showList.get(position).getList().size() > 0) {
                //已经有数据，不需要重新刷新
                adapter.notifyDataSetChanged();
                recycleView.smoothScrollToPosition(position);
            } else {
                // The redraw and scroll for a fetched month happen later, in showRecordByMonth.
                _present.getPayRecordByMonth(showList.get(position).getBillDate(),position);

            }
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }
}
