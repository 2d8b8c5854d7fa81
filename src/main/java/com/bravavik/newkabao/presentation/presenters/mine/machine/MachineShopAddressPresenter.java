/*
 * getAreaJson answers with a list of AddressBean through getAreaJsonSuc, and addAddress takes a
 * filled UserAddressBean and answers through addAddressSuc.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.domain.model.user.AddressBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

import java.util.List;

public interface MachineShopAddressPresenter extends BasePresenter {

    interface View extends BaseView {

        void getAreaJsonSuc(List<AddressBean> jsonBean);

        void addAddressSuc();
    }

    void getAreaJson();

    void addAddress(UserAddressBean addressBean);
}
