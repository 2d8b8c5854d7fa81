/*
 * Maps each device failure step to a negative error code, from -1001 to -1007 in declaration
 * order, and to a message string.
 */
package com.bravavik.newkabao.domain.model.swip;

public enum  MachineErrorEnum {

    ERROR_MACHINE_INIT(-1001, "设备初始化失败"), //设备初始化失败
    ERROR_MACHINE_CONNECT(-1002, "设备连接失败"), //设备连接失败
    ERROR_MACHINE_GET_MACHINE_INFO(-1003, "获取设备信息失败"), // 获取设备信息失败
    ERROR_MACHINE_MAIN_PIN(-1004, "导入密钥失败"),  //导入主密钥失败
    ERROR_MACHINE_READ_CARD(-1005, "获取卡信息失败"),  //获取卡信息失败
    ERROR_MACHINE_PIN(-1006, "加密失败"),  //加密失败
    ERROR_MACHINE_USER_CANCEL(-1007, "请求超时或用户取消操作!"); //请求超时或用户取消操作!
    private int errorCode;
    /**
     * The field and its accessors keep the spelling errrorMsg.
     */
    private String errrorMsg;

    MachineErrorEnum(int errorCode, String errrorMsg) {
        this.errorCode = errorCode;
        this.errrorMsg = errrorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Enum constants are single shared instances, so this setter, like setErrrorMsg, changes the
     * value for every user of that constant.
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrrorMsg() {
        return errrorMsg;
    }

    public void setErrrorMsg(String errrorMsg) {
        this.errrorMsg = errrorMsg;
    }
}
