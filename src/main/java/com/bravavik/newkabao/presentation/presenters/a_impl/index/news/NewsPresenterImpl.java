/*
 * Marks all news read: readAll runs NewsCmd on an IO thread, then on the main thread one handler
 * hides the progress indicator and reports either success or an error message to the view.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import com.bravavik.newkabao.domain.cmd.NewsCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class NewsPresenterImpl extends BasePresenterImpl<NewsPresenter.View> implements NewsPresenter {
    public NewsPresenterImpl(View mView) {
        super(mView);
    }

    /**
     * 设置全部已读
     */
    @Override
    public void readAll() {
        // When offline, the call returns without showing progress or notifying the view.
        if (NetworkUtil.isConnected()) {
            getView().showProgress("");
            disposable = NewsCmd.setNewsAllRead().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onReadAllSucceeded, this::onReadAllFailed);
            addDisposable(disposable);
        }
    }

    /**
     * The result model's contents are not inspected; any success emission counts as done.
     */
    private void onReadAllSucceeded(HttpResultBaseModel resultModel) {
        getView().hideProgress();
        getView().readedAll();
    }

    private void onReadAllFailed(Throwable t) {
        getView().hideProgress();
        getView().showError(getErrorMessage(t));
    }
}
