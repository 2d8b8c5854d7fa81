/*
 * Callback with two overloads: one gets an image path, the other an a_2 state.
 */
package com.alibaba.security.rp.build;

/**
 * 证件照处理/上传的结果回调：先给出图片路径，再给出结果状态
 */
public interface Aa {

    enum a_2 {
        UPLOAD_SUCCCESSED,
        UPLOAD_FAILED
    }

    void a(String imagePath);

    void a(a_2 state);
}
