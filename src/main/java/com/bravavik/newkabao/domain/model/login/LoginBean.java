/*
 * Holds a login result as an int status, a LoginBrandBean list and a string lkey. Status reads 0
 * and list null until set, and the class is not Serializable.
 */
package com.bravavik.newkabao.domain.model.login;

import java.util.ArrayList;

public class LoginBean {

    private int status;
    private ArrayList<LoginBrandBean> list;
    private String lkey;
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public ArrayList<LoginBrandBean> getList() {
        return list;
    }
    public void setList(ArrayList<LoginBrandBean> list) {
        this.list = list;
    }
    public String getLkey() {
        return lkey;
    }
    public void setLkey(String lkey) {
        this.lkey = lkey;
    }

}
