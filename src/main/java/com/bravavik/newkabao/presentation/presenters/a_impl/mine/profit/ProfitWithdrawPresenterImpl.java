/*
 * Presenter for a profit-withdrawal screen: it loads the user's main card and submits a withdrawal
 * amount. Each request is an RxJava call run on the io scheduler, with its result delivered on the
 * Android main thread. A cached card from Session is shown at once if it has a card number;
 * otherwise a progress indicator stays until the network result arrives, and a valid result
 * updates both Session and the view. Each subscription goes into the shared disposable field and
 * is registered through addDisposable. Both entry points stop with an error message when the
 * network is down.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitWithdrawPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

// Every method here, the lambdas included, is woven by the AspectSafeMVP aspect,
// which logs and swallows any exception thrown.
public class ProfitWithdrawPresenterImpl extends BasePresenterImpl<ProfitWithdrawPresenter.View> implements ProfitWithdrawPresenter {

    @Override
    public void getMainCard() {
        if (NetworkUtil.isConnected()) {
            CardBean mainCard1 = Session.getMainCard();
            // A cached card with an empty card number counts as absent, so progress is shown
            // instead. The fetch below runs in both cases so the cache gets refreshed.
            if ((mainCard1 == null) || StringUtils.isEmpty(mainCard1.getCardno())) {
                getView().showProgress("正在获取信息");
            } else {
                getView().showMainCard(mainCard1);
            }
            disposable = CardCmd.getMainCard()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> onMainCardLoaded(resultModel), errorModel -> onMainCardError(errorModel));
            addDisposable(disposable);
        } else {
            getView().showError("网络不可用");
        }
    }

    @Override
    public void toWithdrawProfit(String amount) {
        if (NetworkUtil.isConnected()) {
            // Only a missing amount is rejected; the amount string is sent without numeric or
            // range checks.
            if (checkAmount(amount)) {
                getView().showProgress("请稍后");
                disposable = MineCmd.toWithdrawCash(amount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resultModel -> onWithdrawSuccess(resultModel), errorModel -> onWithdrawError(errorModel));
                addDisposable(disposable);
            }
        } else {
            getView().showError("网络不可用");
        }
    }

    private boolean checkAmount(String amount) {
        // StringUtils.isEmpty treats both null and "" as empty, so either reports an error and
        // returns false.
        if (StringUtils.isEmpty(amount)) {
            getView().showError("请输入金额");
            return false;
        }
        return true;
    }

    public ProfitWithdrawPresenterImpl(ProfitWithdrawPresenter.View view) {
        super(view);
    }

    final void onMainCardLoaded(HttpResultModel resultModel) throws Exception {
        // Progress is hidden even when it was never shown, as happens when the cached card was
        // displayed.
        getView().hideProgress();
        // A response without a card number leaves the Session cache and the displayed card
        // unchanged.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((CardBean) resultModel.getRespData()).getCardno())) {
            Session.setMainCard(((CardBean) resultModel.getRespData()));
            getView().showMainCard(((CardBean) resultModel.getRespData()));
        }
    }

    final void onMainCardError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getErrorMessage(errorModel);
    }

    final void onWithdrawSuccess(HttpResultBaseModel resultModel) throws Exception {
        getView().hideProgress();
        getView().withdrawSuc();
    }

    final void onWithdrawError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        // The message derived from the throwable is what the user sees.
        getView().showError(getErrorMessage(errorModel));
    }
}
