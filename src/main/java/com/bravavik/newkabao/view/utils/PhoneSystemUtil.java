/*
 * Builds a per-request id from the route name, an underscore, and a random UUID with its dashes
 * removed.
 */
package com.bravavik.newkabao.view.utils;

import java.util.UUID;

/**
 * 请求相关的设备信息
 */
public class PhoneSystemUtil {

    /**
     * 每次请求唯一的流水号：接口名 + 随机串
     */
    public static String getResponseID(String route) {
        return route + "_" + UUID.randomUUID().toString().replace("-", "");
    }
}
