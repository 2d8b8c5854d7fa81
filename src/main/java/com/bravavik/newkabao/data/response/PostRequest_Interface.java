/*
 * Retrofit service declarations that HttpUtil turns into a proxy. The three POST methods take
 * their path at call time through @Url and return an Observable of the response converted to
 * String. getResponse sends a GET to the fixed getConfig path and returns a raw Call that the
 * caller must enqueue or execute.
 */
package com.bravavik.newkabao.data.response;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface PostRequest_Interface {
    /**
     * 请求类型 json
     */
    @Headers("Content-Type: application/json")
    @POST
    Observable<String> getCallJson(@Url String url, @Body RequestBody body);

    /**
     * 请求类型  Form
     */
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST
    Observable<String> getCallForm(@Url String url, @Body RequestBody body);

    /**
     * 图片上传
     */
    @Multipart
    @POST
    Observable<String> imagePost(@Url String url, @Part List<MultipartBody.Part> parts);

    /**
     * 获取服务配置
     */
    @GET("getConfig")
    Call<ResponseBody> getResponse();


}
