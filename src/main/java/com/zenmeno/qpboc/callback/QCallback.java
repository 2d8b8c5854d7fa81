package com.zenmeno.qpboc.callback;

/**
 * Result of a qPBOC transaction. Only onOnline and onTermination do anything in NfcUtil.
 */
public interface QCallback {

    /**
     * 联机
     */
    void onOnline();

    /**
     * 拒绝
     */
    void onDecline();

    /**
     * 接受
     */
    void onAccept();

    /**
     * 终止
     *
     * @param result 结果码
     */
    void onTermination(int result);
}
