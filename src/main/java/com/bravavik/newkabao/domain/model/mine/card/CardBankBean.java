package com.bravavik.newkabao.domain.model.mine.card;

import java.io.Serializable;

/**
 * 开户银行
 */
public class CardBankBean implements Serializable {

    private String bankName;//银行名称
    private String bankCode;//银行编码

    public String getBankName() {
        return bankName;
    }

    public String getBankCode() {
        return bankCode;
    }
}
