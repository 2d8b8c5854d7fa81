/*
 * Retrofit gets this converter only for String return types, and it reads the whole body as text.
 * For any other type it returns null, so Retrofit moves on to the next registered factory.
 */
package com.bravavik.newkabao.data.response.self;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 转换器：把返回体原样转为 String，由 RxjavaJsonTransform 再解析
 */
public class StringConverterFactory extends Converter.Factory {

    public static StringConverterFactory create() {
        return new StringConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == String.class) {
            return (Converter<ResponseBody, String>) ResponseBody::string;
        }
        return null;
    }
}
