/*
 * Wraps the bank-card requests for debit and credit cards: listing, bank and branch lookup,
 * binding, unbinding, choosing the main card and requesting a verification code. Each method puts
 * its arguments into a fresh map under the server's field names and passes it, with a route name,
 * to CMD, which signs and sends it. The JSON reply is then typed through RxjavaJsonTransform. Only
 * addDebitCard uploads a file, which it does through CMD.callFile.
 */
package com.bravavik.newkabao.domain.cmd;

import com.google.gson.reflect.TypeToken;
import com.bravavik.newkabao.data.response.self.RxjavaJsonTransform;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 银行卡获取接口
 */

public class CardCmd {


    //获取借记卡列表
    public static Observable<HttpResultModel<ArrayList<CardBean>>> getDebit(){
        // The only user-identifying field sent is the lkey token, which CMD adds when Session
        // holds one.
        return CMD.call("DebitCard_cardList",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<CardBean>>>(new TypeToken<HttpResultModel<ArrayList<CardBean>>>(){}));
    }

    //借记卡解绑
    public static Observable<HttpResultBaseModel> unBindDebit(String cardNo){
        // A fresh map is built on every call, because CMD writes the token, common fields and sign
        // into whatever map it is given.
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        return CMD.call("DebitCard_unBindCard",params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    //设置默认卡
    public static Observable<HttpResultBaseModel> setMainCard(String cardNo){
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        return CMD.call("DebitCard_setMain",params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    /**
     * Sends the card number under DebitCard_identifyBankName; the reply holds a single
     * CardBankBean.
     */
    public static Observable<HttpResultModel<CardBankBean>> getBank(String cardNo){
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        return CMD.call("DebitCard_identifyBankName",params)
                .compose(new RxjavaJsonTransform<HttpResultModel<CardBankBean>>(new TypeToken<HttpResultModel<CardBankBean>>(){}));
    }

    /**
     * Fetches the bank list with no parameters beyond those CMD adds, typed as a list of
     * CardBankBean.
     */
    public static Observable<HttpResultModel<ArrayList<CardBankBean>>> getBankList(){
        return CMD.call("DebitCard_bankList",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<CardBankBean>>>(new TypeToken<HttpResultModel<ArrayList<CardBankBean>>>(){}));
    }

    /**
     * Runs a branch search within one bank, with name sent under the field keyword. A null name
     * would be signed and sent as the text null.
     */
    public static Observable<HttpResultModel<ArrayList<CardBankBranchBean>>> getBranchList(String bankCode,String name){
        HashMap<String,String> params = new HashMap<>();
        params.put("bankCode",bankCode);
        params.put("keyword",name);
        return CMD.call("DebitCard_branchInfo",params)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<CardBankBranchBean>>>(new TypeToken<HttpResultModel<ArrayList<CardBankBranchBean>>>(){}));
    }



    /**
     * The card fields go into the signed map, while debitImage is passed as the only file path,
     * posted by callFile beside the enctypeData field.
     */
    public static Observable<HttpResultBaseModel> addDebitCard(String cardNo,String bankName,String branchName,String branchNo,String mobile,String debitImage){
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        params.put("bankName",bankName);
        params.put("branchName",branchName);
        params.put("branchNo",branchNo);
        params.put("mobile",mobile);

        // This is a one-element list; a null debitImage is still added as an element.
        ArrayList<String> photoList = new ArrayList<>();
        photoList.add(debitImage);
        return CMD.callFile("DebitCard_addCard",params,photoList)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    //获取信用卡列表
    public static Observable<HttpResultModel<ArrayList<CardBean>>> getCredit(){
        return CMD.call("Card_cardList",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<CardBean>>>(new TypeToken<HttpResultModel<ArrayList<CardBean>>>(){}));
    }
    //获取信用卡列表    1是正式，2是审核
    public static Observable<HttpResultModel<ArrayList<CardBean>>> getCredit(String type){
        // Uses the same route as the no-argument getCredit but adds type, so type is sent and
        // covered by the sign; the no-argument form leaves it out entirely.
        HashMap<String,String> params = new HashMap<>();
        params.put("type",type);
        return CMD.call("Card_cardList",params)
                .compose(new RxjavaJsonTransform<HttpResultModel<ArrayList<CardBean>>>(new TypeToken<HttpResultModel<ArrayList<CardBean>>>(){}));
    }



    /**
     * Unbinds a credit card by number under Card_unbind; only the base code and message come back.
     */
    public static Observable<HttpResultBaseModel> unBindCredit(String cardNo){
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        return CMD.call("Card_unbind",params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    /**
     * Sends only mobile under Card_getCode; the reply is typed as HttpResultBaseModel, with no
     * data payload.
     */
    public static Observable<HttpResultBaseModel> getCreditCode(String mobile){
        HashMap<String,String> params = new HashMap<>();
        params.put("mobile",mobile);
        return  CMD.call("Card_getCode",params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    /**
     * The argument order differs from the map: code comes first, and idCard is sent under the
     * field name idNo.
     */
    public static Observable<HttpResultBaseModel> addCreditCard(String code,String cardNo,String mobile,String name,String idCard){
        HashMap<String,String> params = new HashMap<>();
        params.put("cardNo",cardNo);
        params.put("mobile",mobile);
        params.put("code",code);
        params.put("name",name);
        params.put("idNo",idCard);
        return CMD.call("Card_addCard",params)
                .compose(new RxjavaJsonTransform<HttpResultBaseModel>(new TypeToken<HttpResultBaseModel>(){}));
    }

    //获取默认卡
    public static Observable<HttpResultModel<CardBean>> getMainCard(){
        // Reads one CardBean under DebitCard_getMainCard, with no parameters beyond those CMD
        // adds.
        return CMD.call("DebitCard_getMainCard",null)
                .compose(new RxjavaJsonTransform<HttpResultModel<CardBean>>(new TypeToken<HttpResultModel<CardBean>>(){}));
    }


}
