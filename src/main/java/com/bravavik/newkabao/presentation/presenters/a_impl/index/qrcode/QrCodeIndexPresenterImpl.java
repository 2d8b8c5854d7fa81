/*
 * Runs three server requests for a QR-code payment screen: a pay eligibility check, a main card
 * lookup and a user fee lookup. Each one first checks connectivity; when offline it shows an error
 * and sends nothing. Each request runs on the io scheduler, its callbacks run on the Android main
 * thread, and its subscription is registered through addDisposable. The main card is also cached
 * in Session, so a later call can show it at once while a fresh copy loads.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.qrcode;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.qrcode.QrCodeIndexPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class QrCodeIndexPresenterImpl extends BasePresenterImpl<QrCodeIndexPresenter.View> implements QrCodeIndexPresenter {

    public QrCodeIndexPresenterImpl(View view) {
        super(view);
    }

    @Override
    public void checkPayEnable(String type, String amount) {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            getView().showProgress("请稍后");
            // subscribeOn keeps the network call off the main thread, and observeOn brings the
            // callbacks back to it so they can update the view.
            disposable = TranCmd.checkPayEnable(type, amount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::checkPayEnableOnResult, this::checkPayEnableOnError);
            addDisposable(disposable);
        }
    }

    final void checkPayEnableOnResult(HttpResultModel<SimpleStringBean> resultModel) {
        getView().hideProgress();
        // A non-empty link means the payment should open as a web page. A null body or an empty
        // link falls back to the native flow through doNative.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(resultModel.getRespData().getLink())) {
            getView().showWeb(resultModel.getRespData().getLink());
        }else {
            getView().doNative();
        }
    }

    final void checkPayEnableOnError(Throwable e) {
        getView().hideProgress();
        getView().showError(getErrorMessage(e));
    }

    @Override
    public void getMainCard(){
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            CardBean card = Session.getMainCard();
            // A cached card with a card number is shown at once, with no progress indicator.
            // Otherwise the progress indicator covers the wait. The request runs in both cases to
            // refresh the cache.
            if(card!=null&&!StringUtils.isEmpty(card.getCardno())){
                getView().showMainCard(card);
            }else{
                getView().showProgress("正在获取信息");
            }
            disposable = CardCmd.getMainCard()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::getMainCardOnResult, this::getMainCardOnError);
            addDisposable(disposable);
        }
    }

    final void getMainCardOnResult(HttpResultModel<CardBean> resultModel) {
        getView().hideProgress();
        // Only a reply with a non-empty card number replaces the Session cache, so an empty reply
        // leaves the cached card on screen.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(resultModel.getRespData().getCardno())) {
            Session.setMainCard(resultModel.getRespData());
            getView().showMainCard(resultModel.getRespData());
        }
    }

    final void getMainCardOnError(Throwable e) {
        getView().hideProgress();
        getErrorMessage(e);
    }

    @Override
    public void getFee() {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            disposable = UserCmd.getUserFee()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::getFeeOnResult, this::getFeeOnError);
            addDisposable(disposable);
        }
    }

    final void getFeeOnResult(HttpResultModel<ArrayList<FeeBean>> resultModel) {
        if(resultModel.getRespData()!=null&&resultModel.getRespData().size()>0){
            FeeBean wfee=null;
            FeeBean alfee=null;
            // If several entries share a type, the last one wins.
            for(FeeBean fb:resultModel.getRespData()){
                if("wx".equals(fb.getType())){
                    wfee=fb;
                }else if("ali".equals(fb.getType())){
                    alfee=fb;
                }
            }
            // showFee needs both entries, so a list that lacks either the wx or the ali type
            // changes nothing on screen.
            if(wfee!=null&&alfee!=null){
                getView().showFee(wfee,alfee);
            }
        }
    }

    final void getFeeOnError(Throwable e) {
        getErrorMessage(e);
    }
}
