/*
 * Plain custom View that only forwards its Context to View's constructor.
 */
package com.landicorp.test;

import android.content.Context;
import android.view.View;

public class ContextView extends View {
    public ContextView(Context context) {
        super(context);
    }
}
