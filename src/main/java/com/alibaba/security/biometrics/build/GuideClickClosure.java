/*
 * Around-closure that the no-double-click aspect runs to perform the guide click handling. Its
 * state array holds the listener, the clicked View and the JoinPoint, in the order packed by
 * GuideClickListener.onClick.
 */
package com.alibaba.security.biometrics.build;

/**
 * 织入生成的闭包, 由切面调用实际的点击处理
 */
public class GuideClickClosure extends org.aspectj.runtime.internal.AroundClosure {

    public GuideClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        GuideClickListener.handleClick((GuideClickListener) state[0], (android.view.View) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }

}
