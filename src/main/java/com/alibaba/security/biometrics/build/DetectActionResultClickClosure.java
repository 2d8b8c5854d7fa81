/*
 * Around-closure that the no-double-click aspect runs to perform the retry click handling. Its
 * state array holds the listener, the clicked View and the JoinPoint, in that order, as packed by
 * DetectActionResultClickListener.onClick.
 */
package com.alibaba.security.biometrics.build;

/**
 * 织入生成的闭包, 由切面调用实际的点击处理
 */
public class DetectActionResultClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public DetectActionResultClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetectActionResultClickListener.handleClick((DetectActionResultClickListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
