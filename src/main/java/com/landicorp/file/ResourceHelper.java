/*
 * Wraps an Android Context so callers can look up string resources by id.
 */
package com.landicorp.file;

import android.content.Context;

public class ResourceHelper {
    Context context;

    public ResourceHelper(Context context) {
        this.context = context;
    }

    public String getString2(int id) {
        return context.getResources().getString(id);
    }
}
