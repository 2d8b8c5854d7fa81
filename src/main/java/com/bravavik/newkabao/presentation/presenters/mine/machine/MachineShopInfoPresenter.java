/*
 * getAddress answers either with getAddressSuc and a UserAddressBean or with emptyAddress. toOrder
 * takes an address bean, a machine type and a number string, and orderSuc carries back an order
 * number string.
 */
package com.bravavik.newkabao.presentation.presenters.mine.machine;

import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface MachineShopInfoPresenter extends BasePresenter {

    interface View extends BaseView{

        void getAddressSuc(UserAddressBean addressBean);

        void emptyAddress();

        void orderSuc(String orderNo);
    }

    void getAddress();

    void toOrder(UserAddressBean addressBean, String machineType, String number);
}
