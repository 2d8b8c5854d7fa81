package com.bravavik.newkabao.data.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Gson 工具类，全局共用一个 Gson 实例；null 值也写出，CMD 签名时已把它们算作 "null"
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so one shared instance serves all callers. serializeNulls
     * writes "field":null.
     */
    private static final Gson gson = new GsonBuilder().serializeNulls().create();

    public static Gson getGsonObject() {
        return gson;
    }

    /**
     * 对象转 json 字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json 字符串转对象，type 可带泛型
     */
    public static <T> T GsonToBean(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * json 数组字符串转列表，type 为列表的完整类型
     */
    public static <T> ArrayList<T> GsonToListBean(String json, Type type) {
        // type must be the full list type, e.g. new TypeToken<ArrayList<Foo>>(){}.getType(); the
        // result is not checked.
        return gson.fromJson(json, type);
    }
}
