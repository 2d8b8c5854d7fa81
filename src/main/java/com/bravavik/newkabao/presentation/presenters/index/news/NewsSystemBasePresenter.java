/*
 * Narrows the shared news contract to system news: getNewsList is inherited, and the view receives
 * lists of NewsSystemCellBean.
 */
package com.bravavik.newkabao.presentation.presenters.index.news;

import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;

import java.util.ArrayList;

public interface NewsSystemBasePresenter extends NewsBasePresenter {

    interface View extends NewsBasePresenter.View {

        /**
         * 显示新闻列表
         * @param beanList 新闻列表
         */
        void showNewsList(ArrayList<NewsSystemCellBean> beanList);
    }

}
