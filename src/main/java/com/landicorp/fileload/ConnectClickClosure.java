/*
 * Holds one connect click's listener, view and join point and, when run, passes them to
 * ConnectClickListener.handleClick, returning null.
 */
package com.landicorp.fileload;

import org.aspectj.runtime.internal.AroundClosure;

public class ConnectClickClosure extends AroundClosure{
    public ConnectClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Slots 0, 1 and 2 must match the order ConnectClickListener.onClick packs them, or these
        // casts throw ClassCastException.
        ConnectClickListener.handleClick((ConnectClickListener) state[0],(android.view.View) state[1],(org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
