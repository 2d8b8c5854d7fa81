/*
 * Builds the user's machine list as display cells for the view and switches the user's default
 * machine type. Each request runs only while the network is connected, executes on the io
 * scheduler and reports back on the Android main thread. The main machine goes right after a
 * leading spacer cell, with a tip cell below it, and other machines are appended in server order.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.MachineCmd;
import com.bravavik.newkabao.domain.model.mine.machine.MachineManageBean;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineManagePresenter;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.cell.EmptyViewCell;
import com.bravavik.newkabao.view.cell.mine.machine.MachineManageCell;
import com.bravavik.newkabao.view.cell.mine.machine.MachineManageTipCell;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class MachineManagePresenterImpl extends BasePresenterImpl<MachineManagePresenter.View> implements MachineManagePresenter {

    public MachineManagePresenterImpl(MachineManagePresenter.View view) {
        super(view);
    }


    @Override
    public void getMachineList(ActivityBase activityBase) {
        if (NetworkUtil.isConnected()) {
            disposable = MachineCmd.getMachineList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> {
                // Null or empty response data falls through to the empty view. Otherwise the data
                // is treated as a raw list of MachineManageBean.
                if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
                    getView().hideEmptyView();
                    ArrayList<ItemViewFactory> list = new ArrayList<>();
                    // The spacer at index 0 is what makes inserts at 1 and 2 put the main machine
                    // first. For example, beans A (main "0") then B (main "1") give [spacer, A],
                    // then [spacer, B, tip, A].
                    list.add(new EmptyViewCell(activityBase, 12));
                    for (Object obj : ((ArrayList) resultModel.getRespData())) {
                        MachineManageBean model = (MachineManageBean) obj;
                        if ("1".equals(model.getMain())) {
                            // When Config.IS_ZD is set, the main machine keeps its top slot only
                            // if the cached user's pos is non-empty.
                            if (Config.IS_ZD) {
                                if (!StringUtils.isEmpty(Session.getUserInfo().getPos())) {
                                    list.add(1, new MachineManageCell(activityBase, model));
                                    list.add(2, new MachineManageTipCell(activityBase, ""));
                                } else {
                                    // The main flag is cleared on the bean before the cell is
                                    // built, so this machine is appended like any other.
                                    model.setMain("0");
                                    list.add(new MachineManageCell(activityBase, model));
                                }
                            } else {
                                list.add(1, new MachineManageCell(activityBase, model));
                                list.add(2, new MachineManageTipCell(activityBase, ""));
                            }
                        } else {
                            list.add(new MachineManageCell(activityBase, model));
                        }
                    }
                    getView().showMachineList(list);
                } else {
                    getView().showEmptyView(false, "暂无设备");
                }
            }, e -> getView().showEmptyView(true, getErrorMessage(e)));
            addDisposable(disposable);
        }
    }

    @Override
    public void changeDefaultMachineType(String type) {
        if (NetworkUtil.isConnected()) {
            getView().showProgress("更换中");
            disposable = MachineCmd.changeDefaultMachineType(type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> {
                getView().hideProgress();
                getView().changeSuccess();
                // After a successful change, the certification value is set to "3" and the cached
                // user info gets the new posType. Later Session reads then see the new type
                // without a reload.
                Session.setUserCertification("3");
                //修改本地用户信息
                UserInfoBean userInfoBean = Session.getUserInfo();
                userInfoBean.setPosType(type);
                Session.setUserInfo(userInfoBean);
            }, e -> {
                getView().hideProgress();
                getView().showError(getErrorMessage(e));
            });
        }
    }
}
