/*
 * Loads the "mine" screen's menu list and user profit. Each load first shows the copy cached in
 * Session, if there is one, then fetches fresh data on an io thread and handles it on the Android
 * main thread. A fetched menu is shown and cached only when its JSON differs from what was shown.
 * Fetched profit replaces the cache whenever it is non-null. Each subscription is registered
 * through addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine;

import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.MinePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MinePresenterImpl extends BasePresenterImpl<MinePresenter.View> implements MinePresenter {
    /**
     * Set only when a non-empty cached menu is shown; onMenuLoaded compares fetched data against
     * it.
     */
    private String listJson = "";



    public MinePresenterImpl(MinePresenter.View view) {
        super(view);
    }

    @Override
    public void getMenu(ActivityBase context) {
        List<MineBean> beans = Session.getMineList();
        if (beans != null && beans.size() > 0) {
            listJson = GsonUtil.GsonString(beans);
            getView().showMenu(beans);
        }
        // Results are observed on the main thread, so the view calls in the callbacks run on the
        // UI thread.
        disposable=  MineCmd.getMineList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (resultModel -> onMenuLoaded(resultModel)),
                        (errorModel -> onMenuError(errorModel))
                );
        addDisposable(disposable);
    }


    private void onMenuLoaded(HttpResultModel resultModel) throws Exception {
        // Comparing serialized JSON instead of list identity skips redrawing and re-caching when
        // the server returns the menu that is already displayed.
        if (!listJson.equals(GsonUtil.GsonString(resultModel.getRespData()))) {
            getView().showMenu((List<MineBean>) resultModel.getRespData());
            Session.setMineList((List<MineBean>) resultModel.getRespData());
        }
    }


    private static void onMenuError(Throwable errorModel) throws Exception {
        // Menu refresh errors are ignored; any cached menu stays shown.
    }



    @Override
    public void getUserProfit() {
        UserProfitBean profitBean = Session.getUserProfit();
        if (profitBean != null) {
            getView().showUserProfit(profitBean);
        }
        disposable=  UserCmd.getUserProfit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (resultModel ->onUserProfitLoaded(resultModel)),
                        ((throwable) -> getErrorMessage(throwable))
                );
        addDisposable(disposable);
    }


    private void onUserProfitLoaded(HttpResultModel resultModel) throws Exception {
        // A null payload leaves any cached profit on screen and in Session unchanged.
        if (resultModel.getRespData() != null) {
            getView().showUserProfit((UserProfitBean) resultModel.getRespData());
            Session.setUserProfit((UserProfitBean) resultModel.getRespData());
        }

    }

}
