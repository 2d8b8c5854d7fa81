/*
 * Presenter and view contracts for opening an account by phone, covering code requests and account
 * opening, with countdown and success callbacks on the view.
 */
package com.bravavik.newkabao.presentation.presenters.promotion;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

/**
 * 用户登录开户
 */

public interface PromotionOpenAccountPresenter extends BasePresenter {

    void getCode(String phoneNumber);

    void toOpenAccount(String phoneNumber, boolean check, String phoneCode, String pwd, String code);

    interface View extends BaseView {

        void showCountDown();

        void showOpenSuc();
    }
}
