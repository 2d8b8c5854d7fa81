/*
 * A thin static wrapper over the Cache library. Each method gets Cache.with(App.getContext()) and
 * saves, reads as one object or as a typed list, or removes the entry under a string key.
 */
package com.bravavik.newkabao.data.cache;

import cc.fussen.cache.Cache;

import com.bravavik.newkabao.App;

import java.util.List;

/**
 * 缓存管理类
 */
public class CacheUtils {
    /** 保存数据的方法 */
    public static <D> void saveCache(String key, D d) {
        Cache.with(App.getContext()).saveCache(key, d);
    }

    /** 读取一个对象的方法 */
    public static <D> D getObject(String key, Class<D> clazz) {
        return Cache.with(App.getContext()).getCache(key, clazz);
    }

    /** 读取一个泛型 List<T> */
    public static <D> List<D> getList(String key, Class<D> clazz) {
        return Cache.with(App.getContext()).getCacheList(key, clazz);
    }

    /** 清除某个key 的数据 */
    public static void cleanCache(String key) {
        Cache.with(App.getContext()).remove(key);
    }
}
