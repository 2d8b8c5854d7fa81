package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 用户分润（User_getUserProfit）：可提现分润与累计分润
 */
public class UserProfitBean implements Serializable {

    private String profit;//可提现分润
    private String sum_profit;//累计分润

    public String getProfit() {
        return profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public String getSum_profit() {
        return sum_profit;
    }
}
