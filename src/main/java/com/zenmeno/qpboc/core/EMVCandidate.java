/*
 * Plain record of one candidate application: priority, a selection flag and raw byte fields, all
 * public and unvalidated.
 */
package com.zenmeno.qpboc.core;

public class EMVCandidate {

    public byte _priority;
    public boolean _isSelected;
    /**
     * AID
     */
    public byte[] _aid;
    /**
     * 卡片标签
     */
    public byte[] _lable;
    /**
     * 卡片首选名称
     */
    public byte[] _preferred_name;

}
