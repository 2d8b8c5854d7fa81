/*
 * Runs an OCR identity check through AliOCRUtils.doOcr and turns its two listener outcomes into
 * results for a caller. doUserVerify reports an AuthConfigs code and a message to an Act2
 * callback. doUserVerifyForWeb instead calls a JavaScript function in an AgentWeb page with "suc"
 * or "fail". On failure, both first show the OCR message as a hint.
 */
package com.bravavik.newkabao.domain.auth;

import android.content.Context;

import com.just.agentweb.AgentWeb;
import com.bravavik.newkabao.data.fun.Act2;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AliOCRUtils;
import com.bravavik.newkabao.view.utils.HintUtil;

public class AuthService {

    private Context mContext;

    public static final String TAG = "Auth_do";

    public AuthService(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 用户认证
     */
    public void doUserVerify(String tranxSn, String beIdCard, Act2<Integer, String> callBack) {

        // With a null callback no OCR is started at all, so the call does nothing.
        if (callBack != null) {
            AliOCRUtils.doOcr(tranxSn, mContext, new AliOCRUtils.AliOCRListener() {
                @Override
                public void OcrSuccess() {
                    callBack.run(AuthConfigs.AUTH_CODE_SUCC, "suc");
                }

                @Override
                public void OcrFail(String msg) {
                    HintUtil.showHint(msg);
                    callBack.run(AuthConfigs.AUTH_CODE_FAIL, "实名认证失败");
                }
            });
        }
    }

    /**
     * 用户认证，结果回调给网页
     */
    public void doUserVerifyForWeb(String tranxSn, AgentWeb agentWeb) {
        AliOCRUtils.doOcr(tranxSn, mContext, new AliOCRUtils.AliOCRListener() {
            @Override
            public void OcrSuccess() {
                // TAG is passed as the JavaScript method name, so the page must define a function
                // with exactly that name for either result to arrive.
                agentWeb.getJsAccessEntrace().quickCallJs(AuthService.TAG, "suc");
            }

            @Override
            public void OcrFail(String msg) {
                HintUtil.showHint(msg);
                Logger.i("实名认证---->", "实名认证失败");
                agentWeb.getJsAccessEntrace().quickCallJs(AuthService.TAG, "fail");
            }
        });
    }


}
