/*
 * Presenter for the credit card list screen. getCreditList and unBindCard each start a CardCmd
 * request on the io scheduler and deliver its outcome on the Android main thread to a matching
 * result or error handler. Those handlers drive the View's progress, empty state, card list and
 * error display. A successful unbind asks the View to refresh through updateList instead of
 * editing the list here. Both requests store their subscription in the shared disposable field.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.card;

import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CreditListPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class CreditListPresenterImpl extends BasePresenterImpl<CreditListPresenter.View>
        implements CreditListPresenter {

    public CreditListPresenterImpl(CreditListPresenter.View view) {
        super(view);
    }

    @Override
    public void getCreditList() {
        disposable = CardCmd
                .getCredit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCreditListResult, this::onCreditListError);
        addDisposable(disposable);
    }

    final void onCreditListResult(HttpResultModel resultModel) throws Exception {
        // respData is cast to a raw ArrayList, so it must be a list; a null or zero-size list
        // takes the else branch.
        if (resultModel.getRespData()!=null&&((ArrayList) resultModel.getRespData()).size()>0){
            getView().hideProgress();
            getView().hideEmptyView();
            getView().showCreditCard((ArrayList) resultModel.getRespData());
        }else{
            getView().hideProgress();
            // The first argument is false here and true in onCreditListError, so the View can tell
            // an empty result from a failed request.
            getView().showEmptyView(false,resultModel.getRespMsg());
        }
    }

    final void onCreditListError(Throwable exception) throws Exception {
        getView().showEmptyView(true,getErrorMessage(exception));
        getView().hideProgress();
    }

    final void onUnBindResult(HttpResultBaseModel resultModel) throws Exception {
        getView().hideProgress();
        getView().updateList();
    }

    final void onUnBindError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    @Override
    public void unBindCard(String cardNum) {
        // With no connection the method returns without calling the View, so neither progress nor
        // an error is shown.
        if (NetworkUtil.isConnected()){
            getView().showProgress("解绑中");
            disposable=CardCmd
                    .unBindCredit(cardNum)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onUnBindResult,this::onUnBindError);
        }

    }
}
