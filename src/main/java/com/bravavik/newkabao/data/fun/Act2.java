/*
 * A callback that takes two values; HttpUtil passes it a status and the response text.
 */
package com.bravavik.newkabao.data.fun;

public interface Act2<D, T> {
    /**
     * 执行方法，void 形式
     */
    void run(D d, T t);
}
