/*
 * OkHttp interceptor that reads each response body as text and rebuilds the response with a new
 * JSON-typed body. When the text does not look like JSON, it is decrypted with CipherUtil first.
 */
package com.bravavik.newkabao.data.response.self;

import com.bravavik.newkabao.data.util.CipherUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 加密接口的返回为密文：解密后再交给上层解析，明文 json 原样放行
 */
public class RsaInterceptor implements Interceptor {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }
        // string() consumes the original body, so the response must be rebuilt even when nothing
        // is decrypted.
        String text = body.string();
        String trimmed = text.trim();
        // Blank bodies and text starting with { or [ skip decryption. A decryption failure becomes
        // an IOException for the call.
        if (!trimmed.isEmpty() && !trimmed.startsWith("{") && !trimmed.startsWith("[")) {
            try {
                text = CipherUtil.decryptResponse(trimmed);
            } catch (Exception e) {
                throw new IOException("解密失败", e);
            }
        }
        return response.newBuilder().body(ResponseBody.create(JSON, text)).build();
    }
}
