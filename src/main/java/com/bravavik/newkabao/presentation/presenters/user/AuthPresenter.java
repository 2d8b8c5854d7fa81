/*
 * Presenter and view contracts for user auth info: the presenter fetches it or sends an updated
 * UserAuthInfoBean, and the view receives a UserAuthResultBean or a doNext callback.
 */
package com.bravavik.newkabao.presentation.presenters.user;

import com.bravavik.newkabao.domain.model.user.UserAuthInfoBean;
import com.bravavik.newkabao.domain.model.user.UserAuthResultBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface AuthPresenter extends BasePresenter {

    void getUserInfo();

    void updateUserInfo(UserAuthInfoBean userAuthInfoBean);

    interface View extends BaseView {

        void showUserInfo(UserAuthResultBean userInfoBean);

        void doNext();
    }

}
