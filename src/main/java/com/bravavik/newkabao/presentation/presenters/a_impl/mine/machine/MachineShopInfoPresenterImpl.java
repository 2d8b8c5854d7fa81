/*
 * Loads the user's saved shipping address and places a machine order for the view that owns this
 * presenter. Both actions check connectivity first and then show a progress message. They run a
 * MineCmd call on the io scheduler and deliver the result or error on the Android main thread to a
 * callback here. Each callback hides the progress before updating the view, and each subscription
 * is registered through addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopInfoPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

public class MachineShopInfoPresenterImpl extends BasePresenterImpl<MachineShopInfoPresenter.View> implements MachineShopInfoPresenter {

    public MachineShopInfoPresenterImpl(MachineShopInfoPresenter.View view) {
        super(view);
    }

    @Override
    public void getAddress() {
        // Connectivity is checked before showProgress, so an offline call never leaves a progress
        // message that nothing will hide.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
            return;
        }
        getView().showProgress("加载中");
        disposable = MineCmd.getUserAddress()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MachineShopInfoPresenterImpl.this::onGetAddressResult,
                        MachineShopInfoPresenterImpl.this::onGetAddressError);
        // The inherited disposable field is overwritten on each call, so only addDisposable keeps
        // the earlier subscriptions reachable.
        addDisposable(disposable);
    }

    final void onGetAddressResult(HttpResultModel resultModel) {
        getView().hideProgress();
        // A null payload means no saved address, so the view gets emptyAddress; a payload that is
        // present is cast to UserAddressBean.
        if (resultModel.getRespData() != null) {
            getView().getAddressSuc((UserAddressBean) resultModel.getRespData());
        } else {
            getView().emptyAddress();
        }
    }

    final void onGetAddressError(Throwable throwable) {
        getView().hideProgress();
        getView().showError(getErrorMessage(throwable));
    }


    @Override
    public void toOrder(UserAddressBean userAddressBean, String num, String posId) {
        // The checks run in order and the first failure wins, so only one message is shown; a null
        // bean stops before any field checks.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
        } else  if (userAddressBean == null) {
            getView().showError("请先添加收货地址");
        } else if (StringUtils.isEmpty(userAddressBean.getName())) {
            getView().showError("请先输入收货人姓名");
        } else if (StringUtils.isEmpty(userAddressBean.getMobile())) {
            getView().showError("请先输入收货人联系方式");
        } else if (StringUtils.isEmpty(userAddressBean.getProv()) || StringUtils.isEmpty(userAddressBean.getCity()) || StringUtils.isEmpty(userAddressBean.getArea())) {
            getView().showError("请先选择所在城市");
        } else if (StringUtils.isEmpty(userAddressBean.getAddress())) {
            getView().showError("请先输入详细收货地址");
        } else {
            // The parts are joined with no separator; for example "A", "B", "C" and "D" become
            // "ABCD".
            String address = userAddressBean.getProv() + userAddressBean.getCity() + userAddressBean.getArea() + userAddressBean.getAddress();
            getView().showProgress("下单中");
            disposable = MineCmd.machineOrder(userAddressBean.getMobile(), userAddressBean.getName(), address, num, posId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(MachineShopInfoPresenterImpl.this::onToOrderResult,
                            MachineShopInfoPresenterImpl.this::onToOrderError);
            addDisposable(disposable);
        }
    }


    final void onToOrderResult(HttpResultModel resultModel) {
        getView().hideProgress();
        // The payload is cast to SimpleStringBean, and its payStr is what the view receives.
        getView().orderSuc(((SimpleStringBean) resultModel.getRespData()).getPayStr());
    }

    final void onToOrderError(Throwable throwable) {
        getView().hideProgress();
        getView().showError(getErrorMessage(throwable));
    }
}
