/*
 * Loads one page of transaction notices and decides what the view shows. getNewsList fetches on an
 * IO thread and handles the result or error on the main thread, passing the subscription to
 * addDisposable. An empty lastNoticeId marks the first page. On the first page, an empty result or
 * an error goes to showEmptyView; on later pages it goes to showError. An event with code 105 is
 * posted on RxBus when a non-empty page is fully read or the first page is empty.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import com.bravavik.newkabao.domain.cmd.NewsCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsTransBasePresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.utils.NetworkUtil;
import com.bravavik.newkabao.view.utils.NewsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class NewsTransBasePresenterImpl extends BasePresenterImpl<NewsTransBasePresenter.View> implements NewsTransBasePresenter {

    public NewsTransBasePresenterImpl(View view) {
        super(view);
    }

    @Override
    public void getNewsList(String lastNoticeId) {
        if (!NetworkUtil.isConnected()) {
            // When offline, no request is made on any page, and the empty view is shown with true
            // as its first argument.
            getView().showEmptyView(true, "网络不可用");
        } else {
            disposable = NewsCmd.getTransNews(lastNoticeId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onNewsResult(lastNoticeId, result),
                            errorModel -> onNewsError(lastNoticeId, errorModel));
            addDisposable(disposable);
        }
    }

    void onNewsResult(String lastNoticeId, HttpResultModel<ArrayList<NewsTransCellBean>> result) {
        if (result.getRespData() != null && result.getRespData().size() > 0) {
            boolean isReadAll = true;
            // 消息是否全部已读
            for (NewsTransCellBean bean :
                    result.getRespData()) {
                // A notice counts as read by its date and noticeId; the loop stops at the first
                // unread one.
                if (!NewsUtils.isTransNewsRead(bean.getDate(), bean.getNoticeId())) {
                    isReadAll = false;
                    break;
                }
            }
            if (isReadAll) {
                RxBus.getDefault().postWithCode(105, "");
            }
            getView().hideEmptyView();
            getView().showNewsList(result.getRespData());
        } else {
            if (StringUtils.isEmpty(lastNoticeId)) {
                RxBus.getDefault().postWithCode(105, "");
                getView().showEmptyView(false, "暂无收单消息");
            } else {
                getView().hideEmptyView();
                getView().showError("没有更多了~");
            }

        }
    }

    void onNewsError(String lastNoticeId, Throwable errorModel) {
        if (StringUtils.isEmpty(lastNoticeId)) {
            getView().showEmptyView(true, getErrorMessage(errorModel));
        } else {
            getView().showError(getErrorMessage(errorModel));
        }
    }
}
