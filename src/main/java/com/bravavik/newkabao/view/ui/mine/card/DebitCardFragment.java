/*
 * Shows the user's debit cards in a RecyclerView and switches between a loading state, the list
 * and an empty panel as the presenter reports back. doInitView sets up the adapter, shows the
 * loading state, wires the retry button and subscribes to RxBus events; doLoadData then asks the
 * presenter for the list. The presenter answers through showDebitCard, hideEmptyView or
 * showEmptyView. RxBus events unbind a card, set the main card or trigger a delayed refresh, and
 * onDestroy disposes those subscriptions. One button is reused: showEmptyView swaps its text and
 * listener depending on needLogin.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.DebitListPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.mine.card.DebitItemCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class DebitCardFragment extends FragmentBase<DebitListPresenter> implements DebitListPresenter.View {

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
     * This inner adapter is wrapped in AlphaInAnimationAdapter when attached, but data is always
     * pushed into it rather than into the wrapper.
     */
    private MultiTypeRecyclerAdapter adapter = new MultiTypeRecyclerAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_credit_list;
    }

    @Override
    protected void doInitArgs(Bundle bundle) {

    }

    @Override
    protected DebitListPresenter getPresenter() {
        // The presenter gets this fragment as its View, so its callbacks land in the interface
        // methods below.
        return new DebitListPresenterImpl(this);
    }

    @Override
    protected void doInitView(View view) {
        /** 适配器 */
        adapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        // The type policy is set before the adapter is attached, and every row comes from
        // singleData with DebitItemCell.
        rvCredit.setAdapter(new AlphaInAnimationAdapter(adapter));
        /**显示加载框*/
        showLoading();
        // This is only the initial listener; showEmptyView later replaces it with
        // ReloadEmptyClickListener or AddCardClickListener.
        btnReConfirm.setOnClickListener(new ReloadClickListener(this));//重新加载
        /** 初始RxBus */
        initRxBus();
    }

    @Override
    protected void doLoadData() {
        // Results come back through showDebitCard and the empty-view callbacks, not as a return
        // value.
        _present.getDebitList();
    }

    /**
     * Each subscription is kept so that onDestroy can dispose it and stop events reaching this
     * fragment.
     */
    private Disposable mDisposable;
    private Disposable mDisposable2;
    private Disposable mDisposable3;

    private void initRxBus() {
        // Events with code 201 carry a CardBean, and only its card number goes to the presenter to
        // unbind.
        mDisposable = RxBus.getDefault().toObservableWithCode(201, CardBean.class).subscribe(bean -> {
            _present.unBindCard(bean.getCardno());
        });
        // Events with code 211 pass the whole CardBean to setMainCard.
        mDisposable2 = RxBus.getDefault().toObservableWithCode(211, CardBean.class).subscribe(bean -> {
            _present.setMainCard(bean);
        });
        // Events with code 221 carry a String that is ignored; they only schedule updateList 300
        // ms later on a new Handler.
        mDisposable3 = RxBus.getDefault().toObservableWithCode(221, String.class).subscribe(s -> {
            Handler handler = new Handler();
            handler.postDelayed(()-> {
                updateList();//刷新列表
            },300);
        });
    }

    @Override
    public void showDebitCard(ArrayList<CardBean> arrayList) {
        // Hands the list to the adapter, which shows one DebitItemCell per CardBean.
        adapter.singleData(getContext(), DebitItemCell.class, CardBean.class, arrayList);
    }

    final void onReloadClick(View view) {
        showLoading();
        _present.getDebitList();
    }

    final void onReloadEmptyClick(View view) {
        showLoading();
        _present.getDebitList();
    }

    final void onAddCardClick(View view) {
        // Opens the add-card screen through DoTurnUtils by route string.
        DoTurnUtils.getInstance().doTurnActivity(activity, "51SKB.URL:Card_DebitAdd");
    }

    /**
     * Loading state: the spinner shows, and the image and button hide. The empty container's own
     * visibility is left as it is.
     */
    private void showLoading() {
        tvEmptyTip.setText("\u73a9\u547d\u52a0\u8f7d\u4e2d");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        loadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        rvCredit.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean needLogin, String msg) {
        // Every branch ends with the button visible; the branches differ only in texts and
        // listener. With needLogin, msg stays and the button retries loading. Otherwise msg is
        // overwritten with a fixed tip and the button opens the add-card screen.
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        rvCredit.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        tvEmptyTip.setText(msg);
        btnReConfirm.setVisibility(View.VISIBLE);
        if (needLogin) {
            btnReConfirm.setVisibility(View.VISIBLE);
            btnReConfirm.setOnClickListener(new ReloadEmptyClickListener(this));//重新加载
        } else {
            btnReConfirm.setVisibility(View.VISIBLE);
            tvEmptyTip.setText("\u8fd8\u6ca1\u6709\u6dfb\u52a0\u4efb\u4f55\u5361\u7247\u54e6");
            btnReConfirm.setText("\u6dfb\u52a0\u5361\u7247");
            btnReConfirm.setOnClickListener(new AddCardClickListener(this));
        }
    }

    @Override
    public void updateList() {
        // Uses showProgress instead of showLoading, so the empty panel is not changed before the
        // list reloads.
        showProgress("\u5237\u65b0\u4e2d");
        _present.getDebitList();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each disposable is disposed only if it is still live, then set to null; a second
        // onDestroy sees null and skips it.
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

}
