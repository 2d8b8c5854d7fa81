/*
 * Maps each response string from an upstream Observable to a parsed result model, or to an error.
 * Gson parses the string into the TypeToken's type, CMD.kb_CheckResult receives the parsed object,
 * and the error field of its result is compared with the expected success code. A mismatch throws
 * HttpResultException, which reaches subscribers as onError.
 */
package com.bravavik.newkabao.data.response.self;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.domain.cmd.CMD;
import com.bravavik.newkabao.domain.model.KBHttpResultBaseModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;

import org.apache.commons.lang.StringUtils;

/**
 * 将接口数据转为目标对象的类型转换Transform
 * 使用Gson作为解析工具
 * 注意：对于数组类型的目标对象(集合或数组)需要使用
 * {@link com.google.gson.reflect.TypeToken#getType()}
 */
public class KBRxjavaJsonTransform<D extends KBHttpResultBaseModel> implements ObservableTransformer<String, D> {
    private TypeToken typeToken;
    /**
     * Stays null when the one-argument constructor is used.
     */
    private String successCode;

    /**
     * 获取目标对象 TypeToken
     */
    public KBRxjavaJsonTransform(TypeToken typeToken) {
        this.typeToken = typeToken;
    }

    public KBRxjavaJsonTransform(TypeToken typeToken, String successCode) {
        this.typeToken = typeToken;
        this.successCode = successCode;
    }

    @Override
    public ObservableSource<D> apply(Observable<String> upstream) {
        return upstream.map(result -> {
            // An empty string is not parsed. Null is handed to kb_CheckResult instead, and the
            // value it returns is what gets checked.
            D resultModel = StringUtils.isEmpty(result) ? null : (D) GsonUtil.GsonToBean(result, typeToken.getType());
            resultModel = CMD.kb_CheckResult(resultModel);
            //未指定成功码时以"200"为成功
            if (StringUtils.isEmpty(successCode)) {
                if (!"200".equals(resultModel.getError())) {
                    throw new HttpResultException(resultModel.getError(), resultModel.getMsg());
                }
            } else {
                // Only an exact string match passes, so with successCode 0 a reply whose error is
                // 200 is rejected.
                if (!successCode.equals(resultModel.getError())) {
                    throw new HttpResultException(resultModel.getError(), resultModel.getMsg());
                }
            }
            return resultModel;
        });
    }
}
