/*
 * Stores one bank card's number, bank name, usage flag, image address, holder name and bank mark
 * as strings, with plain accessors.
 */
package com.bravavik.newkabao.domain.model.mine.card;

import java.io.Serializable;

public class CardBean implements Serializable{
    /**
     * These fields have no access modifier, so classes in the same package can read and write them
     * directly, bypassing the setters.
     */
    String cardno;//卡号
    String cardname;//银行名称
    /**
     * The flag is a String, so checks must compare text such as "1" with equals rather than
     * treating it as a number.
     */
    String main;//" " 正在使用：1 ；未使用：0
    String cardimg;//卡片图片地址
    String uname;//姓名
    String bankMark;//银行唯一标识
    public String getCardno() {
        return cardno;
    }
    public void setCardno(String cardno) {
        this.cardno = cardno;
    }
    public String getCardname() {
        return cardname;
    }
    public void setCardname(String cardname) {
        this.cardname = cardname;
    }
    public String getMain() {
        return main;
    }
    public void setMain(String main) {
        this.main = main;
    }
    public String getCardimg() {
        return cardimg;
    }
    public void setCardimg(String cardimg) {
        this.cardimg = cardimg;
    }
    public String getUname() {
        return uname;
    }
    public void setUname(String uname) {
        this.uname = uname;
    }
    public String getBankMark() {
        return bankMark;
    }
    public void setBankMark(String bankMark) {
        this.bankMark = bankMark;
    }


}
