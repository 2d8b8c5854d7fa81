/*
 * Forwards the activity, user number, id, key and lkey to WebUtils.bbh5, adding a fixed string and
 * true.
 */
package com.bravavik.newkabao.view.utils;

import android.app.Activity;

import com.draverio.agentweb.WebUtils;

public class BBHUtil {

    public static void doBBH(Activity activity, String userNo, String BBH_ID, String BBH_KEY, String lkey) {
        WebUtils.bbh5(activity, userNo,
                BBH_ID,
                BBH_KEY,
                lkey, "FE5850", true);
    }
}
