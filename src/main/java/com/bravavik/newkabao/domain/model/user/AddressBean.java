package com.bravavik.newkabao.domain.model.user;

import java.io.Serializable;
import java.util.List;

/**
 * 省市区三级数据（Pos_getAreaJson）：省名与其下的市，每个市含其下的区
 */
public class AddressBean implements Serializable {

    private String name;//省
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    public List<CityBean> getCity() {
        return city;
    }

    public static class CityBean implements Serializable {
        private String name;//市
        private List<String> area;//区

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}
