/*
 * Implements x.c with an a(Dialog) that does nothing; the constructor ignores its button argument.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

public class v implements x.c {

    public v(x.a_2 buttonInfo) {
    }

    @Override
    public void a(Dialog dialog) {
    }


}
