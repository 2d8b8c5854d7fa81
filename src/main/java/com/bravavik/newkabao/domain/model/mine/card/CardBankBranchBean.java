package com.bravavik.newkabao.domain.model.mine.card;

import java.io.Serializable;

/**
 * 开户支行
 */
public class CardBankBranchBean implements Serializable {

    private String branchName;//支行名称
    private String branchCode;//联行号

    public String getBranchName() {
        return branchName;
    }

    public String getBranchCode() {
        return branchCode;
    }
}
