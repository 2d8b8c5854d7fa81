/*
 * Sends the app's network requests through one shared Retrofit instance whose base URL is the
 * APP_URL meta-data value. postJson, postForm and postFormImage each build a JSON, URL-encoded or
 * multipart body and pass it with a relative path to PostRequest_Interface, returning an
 * unsubscribed Observable of the response string. getResponse instead enqueues a GET of getConfig
 * and reports the outcome through an Act2 callback with status 1 or -1. All of these go through
 * the OkHttp client built here, so its timeouts and interceptors apply to each request.
 */
package com.bravavik.newkabao.data;

import com.bravavik.newkabao.App;
import com.bravavik.newkabao.BuildConfig;
import com.bravavik.newkabao.data.fun.Act2;
import com.bravavik.newkabao.data.response.PostRequest_Interface;
import com.bravavik.newkabao.data.response.self.RsaInterceptor;
import com.bravavik.newkabao.data.response.self.StringConverterFactory;
import com.bravavik.newkabao.utlis.AppUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import timber.log.Timber;

public class HttpUtil {

    public static final String API_URL = AppUtil.getMetaData(App.getContext(), "APP_URL");
    public static final String API_URL_POST = AppUtil.getMetaData(App.getContext(), "APP_URL") + "receive/";
    private static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Built during static initialisation, so App.getContext() must already work when HttpUtil is
     * first used. The cmd paths are resolved against API_URL, and Retrofit rejects a base URL
     * whose path does not end in a slash.
     */
    private static Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(API_URL)
            .client(getOkHttpClient())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(StringConverterFactory.create())
            .build();

    private static OkHttpClient getOkHttpClient() {
        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(
                message -> Timber.d("OkHttp====Message:" + message));
        loggingInterceptor.setLevel(logLevel);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS) //默认超时时间
                .readTimeout(60, TimeUnit.SECONDS) //默认超时时间
                .writeTimeout(60, TimeUnit.SECONDS); //默认超时时间

        //仅在调试配置下打印网络请求log
        if (BuildConfig.DEBUG) {
            // Added before RsaInterceptor, so the log shows each request before RsaInterceptor
            // handles it and each response after it returns.
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }
        httpClientBuilder.addInterceptor(new RsaInterceptor());
        return httpClientBuilder.build();
    }


    public static Observable<String> postJson(String cmd, String requestStr) {
        PostRequest_Interface request = retrofit.create(PostRequest_Interface.class);
        RequestBody body = RequestBody.create(JSON, requestStr);
        return request.getCallJson(cmd, body);

    }

    public static Observable<String> postForm(String cmd, Map<String, ?> params) {
        PostRequest_Interface request = retrofit.create(PostRequest_Interface.class);
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // A null or empty map gives an empty form body. Each value is joined with an empty string,
        // so a null value is sent as the text null.
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                bodyBuilder.add(key, params.get(key) + "");
            }
        }
        RequestBody body = bodyBuilder.build();
        return request.getCallForm(cmd, body);

    }

    /**
     * 带文件上传
     **/
    public static Observable<String> postFormImage(String cmd, Map<String, ?> params, ArrayList<String> paths) {
        PostRequest_Interface request = retrofit.create(PostRequest_Interface.class);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                builder.addFormDataPart(key, params.get(key) + "");
            }
        }
        if (paths != null && paths.size() > 0) {
            for (String path : paths) {

                File temFile = new File(path);
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), temFile);
                // The part name comes from the file name. A name containing signImage is sent as
                // signImage. A name with a ? uses the text after the first ? with .jpg removed, so
                // a?front.jpg becomes front. Any other name just drops .jpg, so card.jpg becomes
                // card.
                if (temFile.getName().contains("signImage")) {
                    builder.addFormDataPart("signImage", temFile.getName(), imageBody);
                } else if (temFile.getName().contains("?")) {
                    builder.addFormDataPart(temFile.getName().split("\\?")[1].replace(".jpg", ""), temFile.getName(), imageBody);
                } else {
                    builder.addFormDataPart(temFile.getName().replace(".jpg", ""), temFile.getName(), imageBody);
                }
            }
        }
        // Only the parts are passed on, and the @Multipart method assembles its own body from
        // them.
        List<MultipartBody.Part> parts = builder.build().parts();
        return request.imagePost(cmd, parts);

    }

    /**
     * 获取服务器配置
     *
     * @param url
     * @param callBack
     */
    public static void getResponse(String url, Act2<Integer, String> callBack) {

        PostRequest_Interface request = retrofit.create(PostRequest_Interface.class);
        Call<ResponseBody> call = request.getResponse();

        executePost(call, callBack);
    }


    private static void executePost(Call<ResponseBody> call, Act2<Integer, String> callBack) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String resultStr = "";
                try {
                    // For a non-2xx status, body() is null, so the exception is caught and
                    // resultStr stays empty, which reports -1.
                    resultStr = response.body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (StringUtils.isEmpty(resultStr)) {
                    callBack.run(-1, resultStr);
                } else {
                    callBack.run(1, resultStr);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure reports -1 with a fixed JSON body whose respCode is -1.
                callBack.run(-1, "{\"respCode\":\"-1\",\"respMsg\":\"网络异常\"}");
            }
        });
    }


}
