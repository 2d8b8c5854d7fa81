package com.bravavik.newkabao.presentation.presenters.index;

import android.app.Activity;

import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.domain.model.index.news.IndexNewsType;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;

import java.util.ArrayList;

/**
 * 功能：主界面Presenter
 */

public interface IndexPresenter extends BasePresenter {

    /**
     * 获取首页配置信息
     */
    void getAppConfig();

    /**
     * 获取banner图列表
     */
    void getAdList(Activity activity);

    /**
     * 获取首页第一条新闻
     */
    void getIndexNews();

    /**
     * 获取交易方式列表
     */
    void getPayType();

    /**
     * 获取新闻类别
     */
    void getNewsType();

    /**
     * Callbacks the index screen implements; the presenter drives empty views, pay-type buttons,
     * headlines, news types and the list through them.
     */
    interface View extends BaseView {

        /**
         * 显示新闻类别图片
         * @param titleImgUrl   图片地址
         */
        void showTitleImg(String titleImgUrl);

        /**
         * 显示空布局
         * @param isBalance 是否为余额不足
         * @param emptyMsg  文字信息
         */
        void showEmptyView(boolean isBalance, String emptyMsg);

        /**
         * 隐藏空布局
         */
        void hideEmptyView();

        /**
         * 隐藏交易方式
         */
        void hidePayTypeBtn();

        /**
         * 显示交易方式
         * @param btnList 交易信息列表
         */
        void showPayTypeBtn(ArrayList<IndexBtnModel> btnList);

        /**
         * 显示头条新闻
         * @param firstNews 第一条新闻
         * @param twoNews   第二条新闻
         */
        void showNewsHeadline(NewsSystemCellBean firstNews, NewsSystemCellBean twoNews);

        /**
         * 显示新闻类别
         * @param newsType    新闻类别
         */
        void showNewsType(IndexNewsType newsType);

        /**
         * 隐藏新闻类别
         */
        void hideNewsType();

        /**
         * 显示数据列表
         * @param modelList 数据列表
         */
        void toShowList(ArrayList<ItemViewFactory> modelList);

        /**
         * 隐藏头条新闻
         */
        void hideNewsHeadline();


    }

}
