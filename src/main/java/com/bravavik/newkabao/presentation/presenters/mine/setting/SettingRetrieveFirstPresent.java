/*
 * Recovery begins with a code request for a phone, answered by getCodeSuc. toShowNext then sends
 * the phone, a hasPwd flag and the code, and the View advances through showNext.
 */
package com.bravavik.newkabao.presentation.presenters.mine.setting;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface SettingRetrieveFirstPresent extends BasePresenter {

    interface View extends BaseView{

        void getCodeSuc();

        void showNext();

    }

    void toGetCode(String phone);

    void toShowNext(String phone, boolean hasPwd, String code);
}
