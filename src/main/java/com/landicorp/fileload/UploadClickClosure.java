/*
 * Holds one upload click's listener, view and join point; run passes them on to
 * UploadClickListener.handleClick and returns null.
 */
package com.landicorp.fileload;

import org.aspectj.runtime.internal.AroundClosure;

public class UploadClickClosure extends AroundClosure{
    public UploadClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // These indexes follow the array packed in UploadClickListener.onClick.
        UploadClickListener.handleClick((UploadClickListener) state[0],(android.view.View) state[1],(org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
