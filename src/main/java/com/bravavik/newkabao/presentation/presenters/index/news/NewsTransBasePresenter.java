/*
 * Narrows the shared news contract to trade records, so the inherited getNewsList feeds a view
 * that shows lists of NewsTransCellBean.
 */
package com.bravavik.newkabao.presentation.presenters.index.news;

import com.bravavik.newkabao.domain.model.index.news.NewsTransCellBean;

import java.util.ArrayList;

/**
 * 功能：交易首页--交易信息Presenter
 */

public interface NewsTransBasePresenter extends NewsBasePresenter {

    interface View extends NewsBasePresenter.View {

        /**
         * 显示交易列表
         * @param beanList 交易列表
         */
        void showNewsList(ArrayList<NewsTransCellBean> beanList);

    }
}
