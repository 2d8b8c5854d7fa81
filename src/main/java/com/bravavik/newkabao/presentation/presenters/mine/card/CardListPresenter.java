/*
 * Neither the presenter nor its View adds anything to BasePresenter and BaseView.
 */
package com.bravavik.newkabao.presentation.presenters.mine.card;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface CardListPresenter extends BasePresenter {

    interface View extends BaseView {

    }

}
