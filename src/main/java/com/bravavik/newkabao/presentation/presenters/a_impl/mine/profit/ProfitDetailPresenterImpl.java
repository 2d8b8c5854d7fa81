/*
 * Fetches one profit-detail record and pushes it to the view. getProfitDetail starts the UserCmd
 * request, and the two Consumer adapters route its success to onProfitDetailLoaded or its failure
 * to onProfitDetailError. Each callback hides the progress shown at request start before it
 * displays the detail or an error.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.user.UserProfitDetailBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitDetailPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ProfitDetailPresenterImpl extends BasePresenterImpl<ProfitDetailPresenter.View> implements ProfitDetailPresenter {
    @Override
    public void getProfitDetail(int pid) {
        // When offline, no request is made and no progress is shown, so nothing later needs
        // hiding.
        if (!NetworkUtil.isConnected()){
            getView().showError("网络异常");
        }else {
            getView().showProgress("加载中");
            // The request runs on an IO thread and delivers to the Android main thread for view
            // calls; pid 42 is sent as "42".
            disposable = UserCmd.UserProfitDetailBean(String.valueOf(pid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProfitDetailPresenterImpl$$Lambda$0(this),
                            new ProfitDetailPresenterImpl$$Lambda$1(this)
                    );
            addDisposable(disposable);
        }
    }

    // Success callback of getProfitDetail
    final void onProfitDetailLoaded(HttpResultModel resultModel) {
        getView().hideProgress();
        // Assumes the payload is a UserProfitDetailBean; any other type throws ClassCastException
        // here.
        getView().showDetail((UserProfitDetailBean) resultModel.getRespData());
    }

    // Error callback of getProfitDetail
    final void onProfitDetailError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    public ProfitDetailPresenterImpl(View view) {
        super(view);
    }
}
