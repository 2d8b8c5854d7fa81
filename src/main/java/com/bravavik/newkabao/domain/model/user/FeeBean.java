package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 费率：type 为收款方式（t0、t1、nfc、wk、wx、ali 等），value 为百分比费率，dvalue 为每笔固定手续费
 */
public class FeeBean implements Serializable {

    private String type;
    private String value;
    private String dvalue;

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getDvalue() {
        return dvalue;
    }
}
