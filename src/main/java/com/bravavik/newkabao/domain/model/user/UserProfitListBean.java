package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 分润列表的一条（User_getProfitList，按 pid 分页）
 */
public class UserProfitListBean implements Serializable {

    private int pid;//记录编号，下一页从最后一条的 pid 开始
    private String profit;//分润金额
    private String typename;//交易类型
    private String mobile;//交易用户手机号
    private String date;//时间 yyyy-MM-dd HH:mm:ss

    public int getPid() {
        return pid;
    }

    public String getProfit() {
        return profit;
    }

    public String getTypename() {
        return typename;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate() {
        return date;
    }
}
