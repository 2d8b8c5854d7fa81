/*
 * Holds the phase and running/stopped flags of one detection run, exposed through static
 * accessors, and updates them on result-page actions and on exit. Retries are counted in the l
 * registered with p. The constructor registers one when none exists, so onAction can increment it
 * without a null check.
 */
package com.alibaba.security.biometrics.build;

/**
 * 检测流程控制：记录检测阶段和运行状态，处理结果页的重试/确认以及标题栏的退出
 */
public class DetectController {

    /** 重试动作码 */
    public static final int ACTION_RETRY = 157;
    /** 用户取消 */
    public static final int RESULT_USER_CANCEL = 159;

    private DetectPhase phase = DetectPhase.PHASE_INIT;
    private boolean running = true;
    private boolean stopped = false;

    public DetectController() {
        if (p.b(l.class) == null) {
            p.a(l.class, new l());
        }
    }

    public static DetectPhase getPhase(DetectController controller) {
        return controller.phase;
    }

    public static void setPhase(DetectController controller, DetectPhase phase) {
        controller.phase = phase;
    }

    public static boolean isRunning(DetectController controller) {
        return controller.running;
    }

    public static boolean isStopped(DetectController controller) {
        return controller.stopped;
    }

    /**
     * 结果页动作：type 1 为重试，检测回到初始阶段并计入重试次数；type 0 为确认，以 code 结束本次检测
     */
    public void onAction(int code, int type) {
        // Any type other than 1 is handled as a confirm.
        if (type == 1) {
            p.b(l.class).a().a++;
            phase = DetectPhase.PHASE_INIT;
            running = true;
            stopped = false;
        } else {
            running = false;
            stopped = true;
            // The flags are set before the code is handed to wa.a.
            wa.a(code);
        }
    }

    /** 用户退出：停止检测并以用户取消结束 */
    public void onExit() {
        running = false;
        stopped = true;
        wa.a(RESULT_USER_CANCEL);
    }
}
