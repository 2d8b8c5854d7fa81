package com.bravavik.newkabao.domain.model.mine;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 交易记录的月份（Record_billList）；list 与 selected 由客户端展开时填写
 */
public class TransRecordTitleBean implements Serializable {

    private String billDate;//月份，如 2026-12
    private String amount;//当月交易总额
    private String count;//当月交易笔数
    private ArrayList<TransRecordDetailBean> list;
    private boolean selected;//是否展开

    public String getBillDate() {
        return billDate;
    }

    public String getAmount() {
        return amount;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<TransRecordDetailBean> getList() {
        return list;
    }

    public void setList(ArrayList<TransRecordDetailBean> list) {
        this.list = list;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
