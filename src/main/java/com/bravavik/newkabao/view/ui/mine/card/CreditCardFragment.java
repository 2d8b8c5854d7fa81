/*
 * Shows the user's credit cards in a RecyclerView and switches between a loading state, the card
 * list and an empty or error panel, according to which View callback the presenter calls.
 * doInitView sets up the adapter, shows the loading state and registers two RxBus subscriptions.
 * doLoadData, the retry handlers and updateList each request the list again through
 * _present.getCreditList(). The same retry button gets a different text and click handler
 * depending on which empty state was shown last. Both subscriptions are disposed in onDestroy.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.CreditListPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CreditListPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.mine.card.CreditItemCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

/**
 * 信用卡
 */

public class CreditCardFragment extends FragmentBase<CreditListPresenter> implements CreditListPresenter.View {
    @BindView(R.id.rv_credit)
    RecyclerView rvCredit;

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

    /**
     * Holds the card data; the RecyclerView gets it wrapped in AlphaInAnimationAdapter, so new
     * data is set on this inner adapter.
     */
    MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    /**
     * Results of initRxBus, kept so onDestroy can dispose them.
     */
    private Disposable mDisposable, mDisposable2;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_credit_list;
    }

    @Override
    protected void doInitArgs(Bundle bundle) {

    }

    @Override
    protected CreditListPresenter getPresenter() {
        // The presenter gets this fragment as its View, so results come back through the View
        // methods below.
        return new CreditListPresenterImpl(this);
    }

    @Override
    protected void doInitView(View view) {
        // The single-type policy is set before any data arrives; showCreditCard then supplies one
        // cell type, CreditItemCell, for every item.
        adapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        rvCredit.setAdapter(new AlphaInAnimationAdapter(adapter));

        imNull.setImageResource(R.mipmap.img_null_bank_card);

        showLoading();

        // Reload is the default handler; showEmptyView later replaces it with either the reload or
        // the add-card handler.
        btnReConfirm.setOnClickListener(this::reloadOnClick);

        initRxBus();
    }

    /**
     * 点击重新加载
     */
    private void reloadOnClick(View view) {
        // The panel is reset to loading before the new request, so the old tip and button are not
        // left on screen.
        showLoading();
        _present.getCreditList();//重新加载列表
    }

    @Override
    protected void doLoadData() {
        _present.getCreditList();//开始请求数据
    }

    /**
     * Code 202 events carry a CardBean whose card number goes to the presenter's unBindCard. Code
     * 222 events carry a String that is ignored and only trigger updateList 300 ms later.
     */
    private void initRxBus() {
        //解绑卡片
        mDisposable = RxBus.getDefault().toObservableWithCode(202, CardBean.class)
                .subscribe(data -> {
                    //解绑卡
                    _present.unBindCard(data.getCardno());
                });

        //收到事件后延迟刷新列表
        mDisposable2 = RxBus.getDefault().toObservableWithCode(222, String.class)
                .subscribe(data -> {

                    new Handler().postDelayed(() -> {
                        updateList();
                    }, 300);
                });
    }


    @Override
    public void showCreditCard(ArrayList<CardBean> credits) {
        // Replaces the adapter's data with the given list; making the list visible is left to
        // hideEmptyView.
        adapter.singleData(getContext(), CreditItemCell.class, CardBean.class, credits);
    }

    @Override
    public void updateList() {
        // Unlike the retry paths, this keeps the current list on screen and shows a progress
        // message instead of the loading panel.
        showProgress("刷新中");
        _present.getCreditList();//更新列表
    }

    /**
     * Only changes views inside the panel (image hidden, spinner shown, button hidden); the
     * visibility of emptyView and rvCredit is left as it is.
     */
    private void showLoading() {
        tvEmptyTip.setText("玩命加载中");

        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        // Hides the spinner together with the panel, so showing the list also ends the loading
        // state.
        loadView.setVisibility(View.GONE);

        emptyView.setVisibility(View.GONE);
        rvCredit.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean isReload, String message) {
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        rvCredit.setVisibility(View.GONE);

        loadView.setVisibility(View.GONE);

        tvEmptyTip.setText(message);

        // With isReload true, the presenter's message stays and a retry is offered. With false,
        // the message is replaced by a fixed no-cards tip and the button opens the add-card
        // screen.
        if (isReload) { //刷新
            btnReConfirm.setVisibility(View.VISIBLE);
            // The listener is set again on every call because one button serves both modes.
            btnReConfirm.setOnClickListener(this::reloadOnEmptyClick);
        } else { //添加卡片
            btnReConfirm.setVisibility(View.VISIBLE);
            tvEmptyTip.setText("还没有添加任何卡片哦");

            btnReConfirm.setText("添加卡片");
            btnReConfirm.setOnClickListener(this::addCardOnClick);
        }
    }

    private void reloadOnEmptyClick(View view) {
        showLoading();
        _present.getCreditList();//更新列表
    }

    private void addCardOnClick(View view) {
        // Opens the add-card screen through DoTurnUtils, using a route key string.
        DoTurnUtils.getInstance().doTurnActivity(activity, "51SKB.URL:Card_CreditAdd");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops RxBus events from reaching the presenter or the views after the
        // fragment is destroyed. The null checks let this run even if initRxBus never ran.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;

        if (mDisposable2 != null && !mDisposable2.isDisposed()) {
            mDisposable2.dispose();
        }
        mDisposable2 = null;
    }
}
