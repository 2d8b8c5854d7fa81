package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 分润详情（User_getProfitDetail）
 */
public class UserProfitDetailBean implements Serializable {

    private String profit;//分润金额
    private String typename;//交易类型
    private String amount;//交易金额
    private String mobile;//交易用户手机号
    private String time;//交易时间

    public String getProfit() {
        return profit;
    }

    public String getTypename() {
        return typename;
    }

    public String getAmount() {
        return amount;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTime() {
        return time;
    }
}
