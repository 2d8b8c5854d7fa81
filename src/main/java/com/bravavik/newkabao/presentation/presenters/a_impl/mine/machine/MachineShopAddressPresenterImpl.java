/*
 * Validates and submits a new shipping address, and supplies the province/city/area list that the
 * address form picks from. Both requests run on the IO scheduler and report back to the view on
 * the Android main thread. The area list is cached in Session after the first successful fetch and
 * reused on later calls.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.user.AddressBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopAddressPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class MachineShopAddressPresenterImpl extends BasePresenterImpl<MachineShopAddressPresenter.View> implements MachineShopAddressPresenter {


    public MachineShopAddressPresenterImpl(View view) {
        super(view);
    }

    /********************网络请求相关***********************/
    @Override
    public void addAddress(UserAddressBean addressBean) {
        // The checks run in this order. The first one that fails shows its message and returns, so
        // the request is sent only when the network is up and every field is filled.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
        } else if (StringUtils.isEmpty(addressBean.getName())) {
            getView().showError("请输入收货人姓名");
        } else if (StringUtils.isEmpty(addressBean.getMobile())) {
            getView().showError("请输入收货人联系方式");
        } else if (StringUtils.isEmpty(addressBean.getProv()) || StringUtils.isEmpty(addressBean.getCity()) || StringUtils.isEmpty(addressBean.getArea())) {
            getView().showError("请选择所在城市");
        } else if (StringUtils.isEmpty(addressBean.getAddress())) {
            getView().showError("请输入详细地址");
        } else {
            getView().showProgress("加载中");
            // The subscription is kept in the inherited field and registered through
            // addDisposable.
            disposable = MineCmd.addAddress(addressBean)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> {
                        // Progress is hidden on both success and error, so the loading indicator
                        // never stays up after the call ends.
                        getView().hideProgress();
                        getView().addAddressSuc();
                    }, errorModel -> {
                        getView().hideProgress();
                        getView().showError(getErrorMessage(errorModel));
                    });
            addDisposable(disposable);
        }
    }

    @Override
    public void getAreaJson() {
        // Connectivity is checked before the cache. When offline, the error is shown even if
        // Session already holds the list.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
        } else {
            // Use the cached area list when available, otherwise fetch and cache it
            List<AddressBean> areaJson = Session.getAreaJson();
            // A null or empty cached list counts as missing, so the list is fetched again.
            if (areaJson != null && areaJson.size() > 0) {
                getView().getAreaJsonSuc(areaJson);
            } else {
                getView().showProgress("加载中");
                disposable = MineCmd.getAreaJson()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(resultModel -> {
                            // The TypeToken keeps the generic element type so Gson builds
                            // AddressBean items. The result is cached before the view is notified,
                            // so later calls skip the request.
                            ArrayList<AddressBean> addressBeans = GsonUtil.GsonToListBean(resultModel.getRespData(), new TypeToken<ArrayList<AddressBean>>() {
                            }.getType());
                            Session.setAreaJson(addressBeans);
                            getView().hideProgress();
                            getView().getAreaJsonSuc(addressBeans);
                        }, errorModel -> {
                            getView().hideProgress();
                            getView().showError(getErrorMessage(errorModel));
                        });
                addDisposable(disposable);
            }
        }
    }
}
