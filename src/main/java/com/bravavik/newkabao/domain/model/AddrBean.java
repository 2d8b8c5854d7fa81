/*
 * Parcelable address row with seven nullable fields and plain getters and setters, so a whole row
 * can be placed into a Parcel. The Parcel constructor and writeToParcel form a pair: they read and
 * write the same fields in the same order, six strings and then the PoiInfo.
 */
package com.bravavik.newkabao.domain.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.mapapi.search.core.PoiInfo;

/**
 * 地址搜索结果的一行：标题取 POI 名称，省市区街道门牌来自反地理编码，选中后整条交回地图页
 */
public class AddrBean implements Parcelable {

    private String title;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private PoiInfo poiInfo;

    public AddrBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A new field must be added at the same
     * position in both, or later values are read into the wrong fields.
     */
    protected AddrBean(Parcel in) {
        title = in.readString();
        province = in.readString();
        city = in.readString();
        district = in.readString();
        street = in.readString();
        streetNumber = in.readString();
        // PoiInfo is read with its own class loader because it is a Parcelable from another
        // library. A null written by writeParcelable comes back as null.
        poiInfo = in.readParcelable(PoiInfo.class.getClassLoader());
    }

    /**
     * Parcelable convention: Android looks up this static CREATOR to rebuild single instances and
     * arrays.
     */
    public static final Creator<AddrBean> CREATOR = new Creator<AddrBean>() {
        @Override
        public AddrBean createFromParcel(Parcel in) {
            return new AddrBean(in);
        }

        @Override
        public AddrBean[] newArray(int size) {
            return new AddrBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(district);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeParcelable(poiInfo, flags);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }
}
