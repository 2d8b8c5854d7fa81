/*
 * Around-closure that the no-double-click aspect runs to perform the confirm click handling. Its
 * state array holds the listener, the clicked View and the JoinPoint, in the order packed by
 * DetectActionResultIndexClickListener.onClick.
 */
package com.alibaba.security.biometrics.build;

/**
 * 织入生成的闭包, 由切面调用实际的点击处理
 */
public class DetectActionResultIndexClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public DetectActionResultIndexClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DetectActionResultIndexClickListener.handleClick((DetectActionResultIndexClickListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
