/*
 * Describes one device offered by a shop, with its code, shop number, name, price, image and
 * device id, plus a selection flag and a quantity.
 */
package com.bravavik.newkabao.domain.model.mine.machine;

import java.io.Serializable;

public class MachineShopBean implements Serializable{

    private String code;
    private String shopno;//":"商家编号",
    private String name;//":"商家名称",
    /**
     * Price is kept as display text that includes a currency sign in the example, so any
     * arithmetic on it needs parsing first.
     */
    private String price;//":"￥20",
    private String img;
    private String posId;//":"设备机器号"
    /**
     * This defaults to false, so a fresh instance starts unselected.
     */
    private boolean selected ;
    /**
     * This starts at 1, so a new instance counts one device before setMachineNum runs. The setter
     * accepts any int, including zero or negative values.
     */
    private int machineNum = 1;   //设备机器数量
    public int getMachineNum() {
        return machineNum;
    }
    public void setMachineNum(int machineNum) {
        this.machineNum = machineNum;
    }
    public boolean isSelected() {
        return selected;
    }
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    public String getPosId() {
        return posId;
    }
    public void setPosId(String posId) {
        this.posId = posId;
    }
    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }
    public String getShopno() {
        return shopno;
    }
    public void setShopno(String shopno) {
        this.shopno = shopno;
    }
    public String getPrice() {
        return price;
    }
    public void setPrice(String price) {
        this.price = price;
    }
    public String getImg() {
        return img;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

}
