/*
 * Contract for loading user info and the main card; its View adds nothing beyond BaseView.
 */
package com.bravavik.newkabao.presentation.presenters;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface HomePresenter extends BasePresenter{
    interface View extends BaseView {

    }

    void getUserInfo();
    void getMainCard();
}
