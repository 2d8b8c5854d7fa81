/*
 * Second step of a password change: it takes the new entry, its confirmation and the same int
 * count that checkPwd takes, and reports through resetPwdSuc.
 */
package com.bravavik.newkabao.presentation.presenters.mine.setting;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface SettingPwdChangeSecondPresenter extends BasePresenter {

    interface View extends BaseView{

        void resetPwdSuc();
    }

    void toResetPwd(String pwd, String pwdConfirm, int payPwdCount);
}
