/*
 * Fetches user info and the main card on the io scheduler and handles the results on the Android
 * main thread, writing them into Session. User info also sets a certification level from the
 * verify status, the main-card flag and the POS fields. Both subscriptions are registered with the
 * base composite, so destroy cancels them.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.HomePresenter;
import com.bravavik.newkabao.view.ui.Config;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class HomePresenterImpl extends BasePresenterImpl<HomePresenter.View> implements HomePresenter {
    public HomePresenterImpl(View view) {
        super(view);
    }

    @Override
    public void getUserInfo(){
        // The error branch calls getErrorMessage, so a 400 HttpResultException can trigger logout.
        disposable = UserCmd.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> handleUserInfo(resultModel),
                        throwable -> getErrorMessage(throwable));
        addDisposable(disposable);
    }


    /**
     * Sets the certification in stages, and each later stage overwrites the earlier value. A
     * status outside 0 to 3 leaves it unchanged but still reaches the main-card check.
     */
    private static void handleUserInfo(HttpResultModel resultModel) throws Exception {
        if (resultModel.getRespData() != null) {
            Session.setUserInfo((UserInfoBean) resultModel.getRespData());
            // Users not yet verified stop here; main-card state is only evaluated afterwards
            switch (((UserInfoBean) resultModel.getRespData()).getVerifyStatus()) {
                case "0":
                case "1":
                case "2":
                    Session.setUserCertification("0");
                    return;
                case "3":
                    Session.setUserCertification("1");
                    break;
            }
            // With isMainCard equal to 1 the level becomes 2, and IS_ZD is reset from userType for
            // every such user.
            if (1 == ((UserInfoBean) resultModel.getRespData()).getIsMainCard()) {
                Session.setUserCertification("2");
                Config.IS_ZD = "1".equals(((UserInfoBean) resultModel.getRespData()).getUserType());
                // userType 1 needs both pos and posType non-empty for level 3; any other type
                // needs only one. Example: userType 2 with pos set and posType empty gives 3,
                // while with userType 1 it stays 2.
                if (Config.IS_ZD) {
                    if (!StringUtils.isEmpty(((UserInfoBean) resultModel.getRespData()).getPos()) &&
                            !StringUtils.isEmpty(((UserInfoBean) resultModel.getRespData()).getPosType())) {
                        Session.setUserCertification("3");
                    }
                } else {
                    if (!StringUtils.isEmpty(((UserInfoBean) resultModel.getRespData()).getPos()) ||
                            !StringUtils.isEmpty(((UserInfoBean) resultModel.getRespData()).getPosType())) {
                        Session.setUserCertification("3");
                    }
                }
            }
        }
    }







    @Override
    public void getMainCard(){
        // Failures go to handleMainCardError instead of getErrorMessage, so a 400 here does not
        // trigger logout.
        disposable = CardCmd.getMainCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> handleMainCard(resultModel),
                        throwable -> handleMainCardError(throwable));

        addDisposable(disposable);

    }


    private static void handleMainCard(HttpResultModel resultModel) throws Exception {
        // A response without a card number leaves any card already in Session in place.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((CardBean) resultModel.getRespData()).getCardno())) {
            Session.setMainCard((CardBean) resultModel.getRespData());
        }
    }



    private static void handleMainCardError(Throwable error) throws Exception {

    }
}
