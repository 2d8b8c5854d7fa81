// Stand-in for the real-person identity SDK: answers the audit result the run chooses.
package com.alibaba.security.rp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {

    public enum AUDIT {
        AUDIT_PASS,
        AUDIT_FAIL,
        AUDIT_NOT
    }

    public interface AuditListener {
        void onAudit(AUDIT audit, String msg);
    }

    private static AUDIT nextResult = AUDIT.AUDIT_NOT;

    /** The result the next check ends with (default: not done). */
    public static void setNextResult(AUDIT audit) {
        nextResult = audit;
    }

    /** Nothing to set up for the stand-in. */
    public static void initialize(Application app) {
    }

    /** Runs the check for the token and answers once, on the main thread. */
    public static void start(String token, Context context, AuditListener listener) {
        final AUDIT audit = nextResult;
        final String msg = audit.name() + ":" + token;
        new Handler(Looper.getMainLooper()).post(() -> listener.onAudit(audit, msg));
    }
}
