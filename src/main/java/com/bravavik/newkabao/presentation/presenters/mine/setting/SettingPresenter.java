/*
 * Declares only a logout request, and its View adds no callbacks.
 */
package com.bravavik.newkabao.presentation.presenters.mine.setting;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface SettingPresenter extends BasePresenter {

    interface View extends BaseView{

    }

    void toLoginOut();
}
