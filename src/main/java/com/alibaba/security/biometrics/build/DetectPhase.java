/*
 * Three detection phases; DetectController starts at PHASE_INIT and resets to it on retry.
 */
package com.alibaba.security.biometrics.build;

/**
 * 检测阶段
 */
public enum DetectPhase {
    PHASE_INIT,
    PHASE_OPEN_CAMERA,
    PHASE_OPEN_DETECTING
}
