// Stand-in for the biometrics SDK's detection action types.
package com.alibaba.security.biometrics.service.model.detector;

public enum ABDetectType {
    NONE,
    BLINK,
    MOUTH,
    POS_YAW,
    KEEP_STILL,
    POS_YAW_LEFT,
    POS_YAW_RIGHT,
    POS_PITCH,
    POS_PITCH_UP,
    POS_PITCH_DOWN,
    DONE,
    AIMLESS,
    AGAIN,
    BLINK_STILL,
    MOUTH_STILL,
    YAW_STILL,
    PITCH_STILL
}
