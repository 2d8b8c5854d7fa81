/*
 * Implements x.b_2 with an a(Dialog) that does nothing; the constructor ignores its button
 * argument.
 */
package com.alibaba.security.biometrics.build;

import android.app.Dialog;

public class w implements x.b_2 {

    public w(x.a_2 buttonInfo) {
    }

    @Override
    public void a(Dialog dialog) {
    }


}
