/*
 * Presenter that binds a card machine by type and ksn and updates the cached session user. The
 * bind call runs off the main thread, and its result is handled on the main thread. On success it
 * hides the progress indicator, advances the view, sets the user certification to "3", and stores
 * the ksn and type on the session user. On failure it shows the error message instead.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.MachineCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineBindConfirmPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Binds a card machine to the current user.
 * <p>
 * Exceptions thrown by these methods are caught and logged by the AspectSafeMVP aspect.
 */
public class MachineBindConfirmPresenterImpl extends BasePresenterImpl<MachineBindConfirmPresenter.View> implements MachineBindConfirmPresenter {

    public MachineBindConfirmPresenterImpl(MachineBindConfirmPresenter.View view) {
        super(view);
    }

    @Override
    public void toBindMachine(String type, String ksn) {
        // When offline the method does nothing, with no progress indicator and no error shown.
        if (NetworkUtil.isConnected()) {
            getView().showProgress("绑定中");
            // The request runs on the io scheduler so the network call stays off the UI thread,
            // and callbacks run on the main thread because they touch the view.
            disposable = MachineCmd.toBindMachine(type, ksn)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            resultModel -> onBindSuccess(ksn, type, resultModel)
                            ,
                            throwable -> onBindError(throwable)
                    );
            // Registering the subscription lets the base presenter dispose it if the request is
            // still pending.
            addDisposable(disposable);
        }
    }

    final void onBindSuccess(String ksn, String type, HttpResultBaseModel resultModel) throws Exception {
        getView().hideProgress();
        getView().doNext();
        Session.setUserCertification("3");
        UserInfoBean userInfoBean = Session.getUserInfo();
        // The cached user is read, changed and written back, so later reads of the session return
        // the bound pos and its type.
        userInfoBean.setPos(ksn);
        userInfoBean.setPosType(type);
        Session.setUserInfo(userInfoBean);
    }

    final void onBindError(Throwable errorModel) throws Exception {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
