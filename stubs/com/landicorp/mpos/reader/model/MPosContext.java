// Stand-in for the reader vendor's model class MPosContext (com.landicorp.mpos.reader.model).
package com.landicorp.mpos.reader.model;

import android.content.Context;

public class MPosContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
