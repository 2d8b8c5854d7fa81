package com.zenmeno.qpboc.listener;

import com.zenmeno.qpboc.bean.NfcTackMsg;

/**
 * NFC读卡结果回调
 */
public interface QpbocDataListener {
    /**
     * 读卡成功，返回卡号、磁道、有效期、55域和卡序号
     */
    void getQpbocSuccess(NfcTackMsg msg);

    /**
     * 读卡失败，返回提示信息
     */
    void getQpbocFail(String msg);
}
