package com.bravavik.newkabao.data.fun;

/**无参回调接口*/
public interface Act0 {
    /**
     * 执行方法，void 形式
     */
    void run();
}
