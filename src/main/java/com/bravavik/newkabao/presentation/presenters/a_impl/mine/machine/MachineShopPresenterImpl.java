/*
 * Fetches the machine shop list off the main thread and hands it to the view, then recomputes a
 * single-selection total whenever the view reports a changed item. getMachineList checks
 * connectivity, subscribes on the io scheduler, and delivers either the list (first entry
 * preselected) or an empty state on the main thread. sumTotalAmount edits the caller's list in
 * place and returns it to the view with the formatted sum.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * desc: 商品 接口 管理器 实现类
 * 方法执行由 AspectSafeMVP 切面包裹，异常会被捕获并记录日志
 */
public class MachineShopPresenterImpl extends BasePresenterImpl<MachineShopPresenter.View> implements MachineShopPresenter {

    public MachineShopPresenterImpl(MachineShopPresenter.View view) {
        super(view);
    }

    @Override
    //获取商品 接口列表
    public void getMachineList(ActivityBase context) {
        // When offline, no request is made and the empty view gets the flag true, the same flag
        // the error path uses.
        if (!NetworkUtil.isConnected()) {
            getView().showEmptyView(true, "网络异常");
            return;
        }
        disposable = MineCmd.getMachineShopList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::handleMachineListResult, this::handleMachineListError);
        // The subscription is registered with the base presenter so it falls under the presenter's
        // disposable handling.
        addDisposable(disposable);
    }

    final void handleMachineListResult(HttpResultModel resultModel) throws Exception {
        // A null payload and an empty list both lead to the "no device" empty view with the flag
        // false.
        if (resultModel.getRespData() != null && ((ArrayList<MachineShopBean>) resultModel.getRespData()).size() > 0) {
            getView().hideEmptyView();
            ((ArrayList<MachineShopBean>) resultModel.getRespData()).get(0).setSelected(true);
            getView().showMachineList(((ArrayList<MachineShopBean>) resultModel.getRespData()));
        } else {
            getView().showEmptyView(false, "暂无设备");
        }
    }

    final void handleMachineListError(Throwable errorModel) throws Exception {
        getView().showEmptyView(true, getErrorMessage(errorModel));
    }

    @Override
    public void sumTotalAmount(ArrayList<MachineShopBean> machineList, MachineShopBean machineShopBean) {
        if (machineList == null || machineShopBean == null) {
            return;
        }
        double totalAmount = 0;
        MachineShopBean shopBean;
        // Every entry is deselected first; only entries whose posId equals the given bean's are
        // replaced by that bean and reselected, so only those count. If none match, the total
        // shown is "0.00".
        for (int i = 0; i < machineList.size(); i++) {
            shopBean = machineList.get(i);
            machineList.get(i).setSelected(false);
            if (shopBean.getPosId().equals(machineShopBean.getPosId())) {
                shopBean = machineShopBean;
                shopBean.setSelected(true);
                machineList.set(i, machineShopBean);
            }

            if (shopBean.isSelected()) {
                // The price arrives as a string. For example, machineNum 3 at price "12.5" adds
                // 37.5, which is shown as "37.50".
                double price = Double.parseDouble(shopBean.getPrice());
                totalAmount += shopBean.getMachineNum() * price;
            }
        }
        DecimalFormat df = new DecimalFormat("0.00");

        getView().showSumTotalAmount(machineList, df.format(totalAmount));
    }
}
