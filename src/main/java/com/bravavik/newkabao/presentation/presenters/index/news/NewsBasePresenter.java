/*
 * Shared contract for the news list screens: one list request that takes a string, and a View with
 * empty-state handling that each typed news view inherits.
 */
package com.bravavik.newkabao.presentation.presenters.index.news;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * 功能：新闻公共Presenter
 */

public interface NewsBasePresenter extends BasePresenter {

    /**
     * 获取新闻列表
     */
    void getNewsList(String v);

    /**
     * Subtypes add only a typed showNewsList.
     */
    interface View extends BaseView {

        /**
         * 隐藏空布局
         */
        void hideEmptyView();

        /**
         * 显示空布局
         * @param isNetErr  是否网络异常
         * @param msg       文字信息
         */
        void showEmptyView(boolean isNetErr, String msg);

    }
}
