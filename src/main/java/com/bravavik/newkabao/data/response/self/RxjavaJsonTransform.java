/*
 * Parses each response string with Gson into the TypeToken's type and passes the result through
 * CMD.checkResult. A respCode other than exactly 200 throws HttpResultException carrying respCode
 * and respMsg, which subscribers receive as onError. Unlike KBRxjavaJsonTransform, the success
 * code here cannot be changed.
 */
package com.bravavik.newkabao.data.response.self;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.domain.cmd.CMD;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;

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
public class RxjavaJsonTransform<D extends HttpResultBaseModel> implements ObservableTransformer<String, D> {
    private TypeToken typeToken;

    /**
     * 获取目标对象 TypeToken
     */
    public RxjavaJsonTransform(TypeToken typeToken) {
        this.typeToken = typeToken;
    }

    @Override
    public ObservableSource<D> apply(Observable<String> upstream) {
        return upstream.map(result -> {
            // Empty input is not parsed. Null goes to CMD.checkResult, and its return value is
            // what gets checked.
            D resultModel = StringUtils.isEmpty(result) ? null : (D) GsonUtil.GsonToBean(result, typeToken.getType());
            resultModel = CMD.checkResult(resultModel);
            if (!"200".equals(resultModel.getRespCode())) {
                throw new HttpResultException(resultModel.getRespCode(), resultModel.getRespMsg());
            } else {
                return resultModel;
            }
        });
    }
}
