/*
 * Wraps the server calls behind the personal-account screens (withdrawals, device purchase,
 * delivery address, area data and transaction records) as static methods that each return an
 * RxJava Observable. Each method puts a remote method name in a local string m, builds a HashMap
 * of string request fields where needed, passes both to CMD.call, and composes the result with an
 * RxjavaJsonTransform. The transform gets an anonymous Gson TypeToken subclass, which keeps the
 * full generic response type, such as HttpResultModel<ArrayList<MineBean>>, available at runtime.
 * The class has no fields, so its methods share no state.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.domain.model.mine.TransRecordDetailBean;
import com.bravavik.newkabao.domain.model.mine.TransRecordTitleBean;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopRecordBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class MineCmd {

    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<MineBean>>> getMineList() {
        // m is the only input this call needs; the name selects the remote method and the response
        // is typed by the TypeToken below.
        String m = "AppConfig_getMineConfig";

        // No request fields are needed, so null is passed where the other methods pass their
        // parameter map.
        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<MineBean>>>() {
                })
        );
    }

    /**
     * 提现操作
     */
    public static Observable<HttpResultBaseModel> toWithdraw(String amount){
        // Same request shape as toWithdrawCash: one amount field and a base-model response. Only
        // the remote method name differs, so the caller chooses the endpoint by choosing the
        // method.
        String m = "Pay_cashWithdraw";
        HashMap<String, String> params = new HashMap<String, String>();
        // The amount string is sent as the caller gives it, with no formatting step.
        // TranCmd.swipePay, by contrast, runs its amount through StringFormatUtil first.
        params.put("amount", amount);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    /**
     * 提现操作
     */
    public static Observable<HttpResultBaseModel> toWithdrawCash(String amount){
        // Identical to toWithdraw apart from this remote method name.
        String m = "User_cashWithdraw";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("amount", amount);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultBaseModel>() {
                })
        );
    }

    /**
     * 获取机器购买列表
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<MachineShopBean>>> getMachineShopList() {
        // The response is parsed into a list of MachineShopBean items, the items on offer for
        // purchase.
        String m = "Pos_getPosList";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<MachineShopBean>>>() {
                })
        );
    }

    /**
     * 获取我的地址
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<UserAddressBean>> getUserAddress() {
        String m = "Pos_getAddress";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<UserAddressBean>>() {
                })
        );
    }

    /**
     * The payload is declared as a plain String, so the area data reaches the caller as text
     * rather than as a parsed bean.
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<String>> getAreaJson() {
        String m = "Pos_getAreaJson";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<String>>(){})
        );
    }

    /**
     * addressBean must not be null, because its six getters are read directly. Each value becomes
     * one request field under the key on its line.
     */
    public static Observable<HttpResultBaseModel> addAddress(UserAddressBean addressBean) {
        String m = "Pos_uploadUserAddress";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", addressBean.getName());
        params.put("mobile", addressBean.getMobile());
        params.put("prov", addressBean.getProv());
        params.put("city", addressBean.getCity());
        params.put("area", addressBean.getArea());
        params.put("address", addressBean.getAddress());

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel>() {
                })
        );
    }

    /**
     * 提交订单
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<SimpleStringBean>> machineOrder(String phone, String name, String address, String num, String posId) {
        // The parameter order is (phone, name, ...), but name is stored under "consignee" and
        // phone under "mobile". Callers must therefore follow the parameter order, not the order
        // in which the keys appear.
        String m = "Pos_aliPayBuyPos";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("consignee", name);
        params.put("mobile", phone);
        params.put("mobile", phone);
        params.put("address", address);
        // num stays a String here, so any check that it is a positive count must happen before
        // this call.
        params.put("number", num);
        params.put("posId", posId);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<SimpleStringBean>>() {
                })
        );
    }

    /**
     * 获取机器购买记录
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<MachineShopRecordBean>>> getMachineShopRecord() {
        // Takes no arguments; the purchase records come back as a list of MachineShopRecordBean.
        String m = "Pos_getBuyPosRecord";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<MachineShopRecordBean>>>() {
                })
        );
    }

    /**
     *  获取交易记录月份列表
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<TransRecordTitleBean>>> getTransRecordMonthTitle() {
        // Returns the list of months that have records. An entry from this list supplies the
        // billDate that getTransRecordByMonth expects.
        String m = "Record_billList";

        return CMD.call(m, null).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<TransRecordTitleBean>>>() {
                })
        );
    }

    /**
     *  按月份获取交易记录
     */
    @SuppressWarnings("unchecked")
    public static Observable<HttpResultModel<ArrayList<TransRecordDetailBean>>> getTransRecordByMonth(String billDate,String pid) {
        // billDate and pid are both put into the map without any check, so a null or empty value
        // is still sent under its key. UserCmd.getUserProfitList instead leaves pid out when it is
        // empty.
        String m = "Record_monthList";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("billDate", billDate);
        params.put("pid", pid);

        return CMD.call(m, params).compose(
                new RxjavaJsonTransform<>(new TypeToken<HttpResultModel<ArrayList<TransRecordDetailBean>>>() {
                })
        );
    }
}
