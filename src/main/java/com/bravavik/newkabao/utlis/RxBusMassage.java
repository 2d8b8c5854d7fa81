/*
 * Message pairing an integer code with an untyped payload, plus the code constants for news-read,
 * home-button and bank-card refresh events.
 */
package com.bravavik.newkabao.utlis;

public class RxBusMassage {
    public int     code;
    /**
     * The payload is untyped, so a receiver casts it according to code; the constructor also
     * accepts null.
     */
    public Object  data;

    public RxBusMassage(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public final static int RX_CODE_NEWS_UN_READ = 100;
    public final static int RX_CODE_NEWS_ALL_READ = 101;
    public final static int RX_CODE_NEWS_SINGLE_SYSTEM_READ = 102;//同时刷新系统通知页面
    public final static int RX_CODE_NEWS_SINGLE_TRANS_READ = 103;//同时刷新交易通知页面
    public final static int RX_CODE_NEWS_SYSTEM_READ = 104;//刷新系统通知页面
    public final static int RX_CODE_NEWS_TRANS_READ = 105;//刷新交易通知页面


    public final static int RX_CODE_INDEX_BTN = 106;//刷新首页按钮

    public final static int RX_CODE_CARD_DEBIT_UNBIND = 201;//刷新借记卡绑定状态
    public final static int RX_CODE_CARD_CREDIT_UNBIND = 202;//刷新信用卡绑定状态

    public final static int RX_CODE_CARD_DEBIT_UPDATE = 221;//刷新借记卡信息
    public final static int RX_CODE_CARD_CREDIT_UPDATE = 222;//刷新信用卡信息


    /**
     * Values must stay distinct across all groups so that a receiver can tell events apart.
     */
    public final static int RX_CODE_CARD_DEBIT_TO_MAIN = 211;//刷新借记卡在主页


}
