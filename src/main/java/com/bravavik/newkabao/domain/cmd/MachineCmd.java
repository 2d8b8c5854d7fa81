/*
 * Wraps the POS machine requests: listing machines, setting the default machine type and binding a
 * machine. Each goes through CMD.call with its reply typed by RxjavaJsonTransform.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.machine.MachineManageBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

public class MachineCmd {

    //获取机器列表
    public static Observable<HttpResultModel<ArrayList<MachineManageBean>>> getMachineList(){
        // Returns a list of MachineManageBean, with no parameters beyond those CMD adds.
        return CMD.call("UserIdentify_getDefaultPosList", null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<MachineManageBean>>>(new TypeToken<HttpResultModel<ArrayList<MachineManageBean>>>() {}));
    }

    //设置默认机器型号
    public static Observable<HttpResultBaseModel> changeDefaultMachineType(String posType) {
        // A fresh map is built on each call, because CMD writes the token, route and sign into it.
        HashMap<String, String> params = new HashMap<>();
        params.put("posType", posType);
        return CMD.call("UserIdentify_setAbPos", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {
                }));
    }

    //绑定并设置机器型号
    public static Observable<HttpResultBaseModel> toBindMachine(String posType, String posNo) {
        // Binding sends posType together with posNo, whereas changeDefaultMachineType sends
        // posType alone under a different route.
        HashMap<String, String> params = new HashMap<>();
        params.put("posType", posType);
        params.put("posNo", posNo);
        return CMD.call("UserIdentify_bindPos", params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>() {}));
    }
}
