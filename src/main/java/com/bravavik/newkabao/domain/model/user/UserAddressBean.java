package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;

/**
 * 收货地址（Pos_getAddress / Pos_uploadUserAddress）
 */
public class UserAddressBean implements Serializable {

    private String name;//收货人
    private String mobile;//联系电话
    private String prov;//省
    private String city;//市
    private String area;//区
    private String address;//详细地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
