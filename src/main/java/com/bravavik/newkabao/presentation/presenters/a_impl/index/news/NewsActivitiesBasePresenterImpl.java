/*
 * Loads one page of activity news and shows the outcome on the view. getNewsList checks
 * connectivity, then runs NewsCmd.getActivitiesNews on the io scheduler and delivers on the
 * Android main thread to NewsResultConsumer or NewsErrorConsumer. Those consumers call back
 * handleNewsResult or handleNewsError with the same lastNoticeId. An empty lastNoticeId marks a
 * first load, so an empty result or an error goes to the empty view; a non-empty one marks paging,
 * so the list stays and only a message is shown.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.news;

import com.bravavik.newkabao.domain.cmd.NewsCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.news.NewsActivitiesBasePresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class NewsActivitiesBasePresenterImpl extends BasePresenterImpl<NewsActivitiesBasePresenter.View> implements NewsActivitiesBasePresenter {
    /**
     * 获取活动消息列表
     *
     * @param lastNoticeId id
     */
    @Override
    public void getNewsList(final String lastNoticeId) {

        // Offline, no request is made and no subscription is created; the empty view is shown with
        // true, as for a first-load error, even when paging.
        if (!NetworkUtil.isConnected()) {
            getView().showEmptyView(true, "网络不可用");
            return;
        }

        disposable = NewsCmd.getActivitiesNews(lastNoticeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewsResultConsumer(this,lastNoticeId), new NewsErrorConsumer(this,lastNoticeId));

        addDisposable(disposable);
    }

    /**
     * 处理新闻结果
     * @param lastNoticeId lastNoticeId
     * @param result result
     * @throws Exception exception
     */
    final void handleNewsResult(String lastNoticeId, HttpResultModel result) throws Exception {

        // Null or zero-size data stops here; respData is treated as an ArrayList both in this
        // check and when passed to showNewsList.
        if (result.getRespData() == null || ((ArrayList) result.getRespData()).size() <= 0) {
            if (StringUtils.isEmpty(lastNoticeId)) {
                getView().showEmptyView(false, "暂无活动消息");
            } else {
                getView().hideEmptyView();
                getView().showError("没有更多了~");
            }
            return;
        }
        // 数据刷新 隐藏emptyView
        getView().hideEmptyView();
        getView().showNewsList((ArrayList) result.getRespData());
    }

    /**
     * 处理异常
     * @param lastNoticeId lastNoticeId
     * @param errorModel errorModel
     * @throws Exception exception
     */
    final void handleNewsError(String lastNoticeId, Throwable errorModel) throws Exception {
        // The empty view's first argument is true here but false for a first load with no data, so
        // the view can tell errors from empty results.
        if (StringUtils.isEmpty(lastNoticeId)) {
            getView().showEmptyView(true, getErrorMessage(errorModel));
        } else {
            getView().showError(getErrorMessage(errorModel));
        }
    }

    public NewsActivitiesBasePresenterImpl(NewsActivitiesBasePresenter.View view) {
        super(view);
    }
}
