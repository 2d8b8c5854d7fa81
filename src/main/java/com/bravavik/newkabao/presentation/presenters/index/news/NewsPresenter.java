/*
 * Pairs a request to mark news as read with a view callback that signals all news has been read.
 */
package com.bravavik.newkabao.presentation.presenters.index.news;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface NewsPresenter extends BasePresenter {

    /**
     * 已阅读新闻
     */
    void readAll();

    interface View extends BaseView {

        /**
         * 已全部阅读
         */
        void readedAll();

    }
}
