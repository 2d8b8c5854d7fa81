/*
 * Around-closure that the no-double-click aspect runs to perform the back-button handling. Its
 * state array holds the listener, the clicked View and the JoinPoint, in the order packed by
 * TitleBarBackClickListener.onClick.
 */
package com.alibaba.security.biometrics.build;

/**
 * 织入生成的闭包, 由切面调用实际的点击处理
 */
public class TitleBarBackClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public TitleBarBackClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        TitleBarBackClickListener.handleClick((TitleBarBackClickListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
