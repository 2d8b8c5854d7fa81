package com.bravavik.newkabao.domain.model.mine.machine;

import java.io.Serializable;

/**
 * 机具购买记录（Pos_getBuyPosRecord）
 */
public class MachineShopRecordBean implements Serializable {

    private String img;//机具图片
    private String name;//机具名称
    private String number;//购买数量
    private String status;//0未支付 1已支付 2支付失败 3已关闭 4已发货
    private String time;//下单时间

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }
}
