package com.bravavik.newkabao.domain.model.mine;

import java.io.Serializable;

/**
 * 某月的一笔交易记录（Record_monthList）
 */
public class TransRecordDetailBean implements Serializable {

    private String pid;//记录编号
    private String payType;//收款方式名称
    private String amount;//交易金额
    private String cardNo;//卡号（已掩码）
    private String status;//交易状态
    private String time;//交易时间

    public String getPid() {
        return pid;
    }

    public String getPayType() {
        return payType;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
