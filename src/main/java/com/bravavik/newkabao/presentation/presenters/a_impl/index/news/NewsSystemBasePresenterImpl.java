/*
 * Loads one page of system notices for a view, starting after the given notice id, and renders the
 * outcome. getNewsList checks connectivity, fetches on an io thread and delivers on the main
 * thread to the result or error callback, which pass the data to private handlers. An empty
 * lastNoticeId marks the first page: an empty result or error there fills the empty view, while
 * later pages only show a message. Event code 104 is posted on the RxBus when the first page is
 * empty or every item of a page is read.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import com.bravavik.newkabao.domain.cmd.NewsCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsSystemBasePresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.utils.NetworkUtil;
import com.bravavik.newkabao.view.utils.NewsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 系统消息列表的Presenter实现类
 */
public class NewsSystemBasePresenterImpl extends BasePresenterImpl<NewsSystemBasePresenter.View> implements NewsSystemBasePresenter {

    public NewsSystemBasePresenterImpl(NewsSystemBasePresenter.View view) {
        super(view);
    }

    @Override
    public void getNewsList(String lastNoticeId) {
        // When offline the request is never made, whichever page was asked for.
        if (!NetworkUtil.isConnected()) {
            getView().showEmptyView(true, "网络不可用");
            return;
        }

        disposable = NewsCmd.getSystemNews(lastNoticeId)
                .subscribeOn(Schedulers.io())          //指定io线程, 网络调用
                .observeOn(AndroidSchedulers.mainThread()) //指定主线程，收结果
                .subscribe(result -> onNewsListResult(lastNoticeId, result), error -> onNewsListError(lastNoticeId, error));
        // The subscription is also held in the inherited disposable field.
        addDisposable(disposable);
    }

    final void onNewsListResult(String lastNoticeId, HttpResultModel result) throws Exception {
        loadNewsListResultHandlerSafety(lastNoticeId, result);

    }

    final void onNewsListError(String lastNoticeId, Throwable error) throws Exception {
        loadNewsListErrorHandlerSafety(lastNoticeId, error);
    }

    private void loadNewsListResultHandlerSafety(String lastNoticeId, HttpResultModel result) {
        // A null or empty list counts as no data; the cast expects respData to be an ArrayList of
        // NewsSystemCellBean.
        if (result.getRespData() == null || ((ArrayList<NewsSystemCellBean>) result.getRespData()).size() <= 0) {
            if (StringUtils.isEmpty(lastNoticeId)) { //第一次没数据
                RxBus.getDefault().postWithCode(104, "");
                getView().showEmptyView(false, "暂无系统消息");
            } else { //到最后一页
                getView().hideEmptyView();
                getView().showError("没有更多了~");
            }
        } else { //有数据
            // The loop does not stop early; any one unread item clears the flag, so with three
            // items where the second is unread, nothing is posted.
            boolean isAllRead = true;
            for (NewsSystemCellBean item : (ArrayList<NewsSystemCellBean>) result.getRespData()) {
                if (!NewsUtils.isSystemNewsRead(item.getDate(), item.getNoticeId())) {
                    isAllRead = false;
                }
            }
            if (isAllRead) {
                RxBus.getDefault().postWithCode(104, "");
            }
            getView().hideEmptyView();
            getView().showNewsList((ArrayList<NewsSystemCellBean>) result.getRespData());
        }

    }

    private void loadNewsListErrorHandlerSafety(String lastNoticeId, Throwable error) {
        // On a later page the current view stays and only the message is shown, unlike the first
        // page.
        if (!StringUtils.isEmpty(lastNoticeId)) {
            getView().showError(getErrorMessage(error));
        } else {
            getView().showEmptyView(true, getErrorMessage(error));
        }
    }
}
