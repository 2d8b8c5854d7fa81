/*
 * Wraps RPSDK identity verification and turns its audit outcome into calls on a two-method
 * listener. initOcr passes the Application to RPSDK.initialize, and doOcr starts verification with
 * an auth token. Every callback logs the raw message it receives.
 */
package com.bravavik.newkabao.view.utils;

import android.app.Application;
import android.content.Context;

import com.alibaba.security.rp.RPSDK;
import com.bravavik.newkabao.utlis.Logger;

public class AliOCRUtils {

    private final static String TAG = AliOCRUtils.class.getName();
    public static void initOcr(Application appContext){
        RPSDK.initialize(appContext);
    }
    /**
     * AUDIT_PASS calls OcrSuccess. AUDIT_FAIL and AUDIT_NOT both call OcrFail, each with its own
     * message. Any other audit value is only logged. A null listener is allowed.
     */
    public static void doOcr(String authToken, Context context,
                             AliOCRListener ocrListener){
        RPSDK.start(authToken, context, (audit, s) -> {
            Logger.v(TAG,s);
            if(audit== RPSDK.AUDIT.AUDIT_PASS){
                if(ocrListener!=null){
                    ocrListener.OcrSuccess();
                }
                Logger.v(TAG,"success");
            }else if(audit == RPSDK.AUDIT.AUDIT_FAIL){
                if(ocrListener!=null){
                    ocrListener.OcrFail("认证不通过");
                }
                Logger.v(TAG,"fail");
            }else if(audit==RPSDK.AUDIT.AUDIT_NOT){
                if(ocrListener!=null){
                    ocrListener.OcrFail("用户取消");
                }
                Logger.v(TAG,"cancel");
            }
        });
    }

    public interface AliOCRListener{
        void OcrSuccess();
        void OcrFail(String msg);
    }
}
