/*
 * Shows the user's profit on the view, first from the Session cache if it holds a value, otherwise
 * behind a loading indicator. When connected, it fetches fresh profit on an IO thread, handles the
 * result on the main thread, updates both the view and the cache, and hands the subscription to
 * the base presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.MyProfitPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyProfitPresenterImpl extends BasePresenterImpl<MyProfitPresenter.View> implements MyProfitPresenter {

    public MyProfitPresenterImpl(View view) {
        super(view);
    }

    @Override
    public void getProfit() {
        // Whether this is null decides between showing cached data and showing progress.
        UserProfitBean localProfit = Session.getUserProfit();

        if (localProfit != null){
            getView().showProfit(localProfit);
        }else {
            getView().showProgress("加载中");
        }

        // When offline, no request is made, so a cached profit is never refreshed; on an empty
        // cache the progress is hidden and an error is shown.
        if (NetworkUtil.isConnected()){
            disposable = UserCmd.getUserProfit().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((HttpResultModel resultModel) -> {
                                // Called on every success, even when cached data was shown and no
                                // progress was displayed.
                                getView().hideProgress();
                                // A null payload leaves the view and the cache unchanged.
                                if (resultModel.getRespData() != null){
                                    getView().showProfit((UserProfitBean)resultModel.getRespData());
                                    // Caching here lets the next call show this value before its
                                    // request completes.
                                    Session.setUserProfit((UserProfitBean)resultModel.getRespData());
                                }
                            },
                            errorModel -> {
                                getView().hideProgress();
                                // Any cached profit already displayed stays on screen beside the
                                // error.
                                getView().showError(getErrorMessage(errorModel));
                            });
            addDisposable(disposable);
        } else if (localProfit == null) {
            getView().hideProgress();
            getView().showError("网络连接失败");
        }
    }
}
