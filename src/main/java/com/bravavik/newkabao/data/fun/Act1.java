/*
 * A callback that takes one value, the one-argument form of Act0.
 */
package com.bravavik.newkabao.data.fun;

public interface Act1<T> {
    /**
     * 执行方法，void 形式
     */
    void run(T t);
}
