/*
 * Process-wide static registry. a() stores one instance per class and replaces any earlier one,
 * and b() casts the stored value back. Both methods are synchronized, so threads share one map.
 */
package com.alibaba.security.biometrics.build;

import java.util.HashMap;
import java.util.Map;

/**
 * 按类型登记和查找会话内共享的对象
 */
public class p {

    private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

    public static synchronized <T> void a(Class<T> type, T instance) {
        services.put(type, instance);
    }

    /** 未登记时返回null */
    public static synchronized <T> T b(Class<T> type) {
        return type.cast(services.get(type));
    }
}
