/*
 * First step of a password change: checkPwd takes the entry and an int count, and showNext lets
 * the View move on.
 */
package com.bravavik.newkabao.presentation.presenters.mine.setting;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface SettingPwdChangeFirstPresenter extends BasePresenter {

    interface View extends BaseView{

        void showNext();
    }

    void checkPwd(String pwd, int payPwdCount);
}
