/*
 * Narrows the shared news contract to activity news: requests still go through the inherited
 * getNewsList, and the view receives lists of NewsActivitiesCellBean.
 */
package com.bravavik.newkabao.presentation.presenters.index.news;

import com.bravavik.newkabao.domain.model.index.news.NewsActivitiesCellBean;

import java.util.ArrayList;

/**
 * 功能：活动新闻Presenter
 */

public interface NewsActivitiesBasePresenter extends NewsBasePresenter {

    interface View extends NewsBasePresenter.View {

        /**
         * 显示列表
         * @param beanList  列表
         */
        void showNewsList(ArrayList<NewsActivitiesCellBean> beanList);

    }
}
