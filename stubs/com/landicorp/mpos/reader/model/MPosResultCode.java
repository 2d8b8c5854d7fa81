// Stand-in for the reader vendor's model class MPosResultCode (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

/** Text for the result codes the reader layer reports. */
public class MPosResultCode {
    public static String getDescription(int code) {
        switch (code) {
            case 16:
                return "设备未连接";
            case 18:
                return "数据发送失败";
            case 19:
                return "返回数据格式错误";
            case 21:
                return "交易终止";
            case 22:
                return "指令组包失败";
            default:
                return "错误码:" + Integer.toHexString(code).toUpperCase();
        }
    }
}
