/*
 * Drives an NFC payment screen. Each public method first checks connectivity and shows an error to
 * the view when offline; otherwise it runs a network command on the io scheduler and hands the
 * result, on the Android main thread, to a matching handler. The handlers push data to the view: a
 * pay-enable check picks a web link or the native flow, the fee list yields the nfc fee, the main
 * card is cached in Session, and card data read over NFC is packaged with an encrypted PIN into a
 * pay request. Each subscription is stored in disposable and registered through addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nfc;

import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.domain.utils.SecurityUtil;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nfc.NfcIndexPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class NfcIndexPresenterImpl extends BasePresenterImpl<NfcIndexPresenter.View> implements NfcIndexPresenter {

    public NfcIndexPresenterImpl(NfcIndexPresenter.View view) {
        super(view);
    }

    @Override
    public void checkPayEnable(String amount) {
        if (!NetworkUtil.isConnected()){
            getView().showError("网络不可用");
            return;
        }
        getView().showProgress("请稍后");
        // The success handler chooses between the web and native flows, and the error handler
        // clears the progress shown above before reporting.
        disposable = TranCmd.checkPayEnable("1",amount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> onCheckPayEnableResult(resultModel), throwable -> onCheckPayEnableError(throwable));
        addDisposable(disposable);
    }

    @Override
    public void getFee() {
        if (!NetworkUtil.isConnected()){
            getView().showError("网络不可用");
            return;
        }
        // No progress indicator is shown here, so onGetFeeResult has nothing to hide.
        disposable = UserCmd.getUserFee()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> onGetFeeResult(resultModel), throwable -> getErrorMessage(throwable));
        addDisposable(disposable);
    }

    @Override
    public void getMainCard() {
        if (!NetworkUtil.isConnected()){
            getView().showError("网络不可用");
            return;
        }
        // A cached card with a card number is shown at once and no spinner appears; the request
        // below still runs so the cache and view get refreshed.
        CardBean mainCard = Session.getMainCard();
        if (mainCard != null && !StringUtils.isEmpty(mainCard.getCardno())){
            getView().showMainCard(mainCard);
        }else {
            getView().showProgress("正在获取信息");
        }
        disposable = CardCmd.getMainCard()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> onGetMainCardResult(resultModel), throwable -> onGetMainCardError(throwable));
        addDisposable(disposable);
    }

    final void onCheckPayEnableResult(HttpResultModel resultModel) {
        getView().hideProgress();
        // A non-empty link opens the web page; a null payload or an empty link falls through to
        // doNative. The payload is cast to SimpleStringBean.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((SimpleStringBean)resultModel.getRespData()).getLink())) {
            getView().showWeb(((SimpleStringBean)resultModel.getRespData()).getLink());
        } else
            getView().doNative();
    }

    final void onCheckPayEnableError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    final void onGetMainCardResult(HttpResultModel resultModel) {
        getView().hideProgress();
        // The cache and view change only when the returned card has a card number; otherwise
        // whatever card the view already shows stays.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((CardBean)resultModel.getRespData()).getCardno())){
            Session.setMainCard((CardBean)resultModel.getRespData());
            getView().showMainCard((CardBean)resultModel.getRespData());
        }
    }

    final void onGetMainCardError(Throwable errorModel) {
        getView().hideProgress();
        getErrorMessage(errorModel);
    }

    final void onGetFeeResult(HttpResultModel resultModel) {
        // A null or empty list shows nothing.
        if (resultModel.getRespData() != null && ((ArrayList<FeeBean>) resultModel.getRespData()).size() > 0){
            FeeBean findFee = null;
            // The loop does not break, so with two entries of type "nfc" the later one is passed
            // to showFee.
            for (FeeBean fee : (ArrayList<FeeBean>) resultModel.getRespData()){
                if ("nfc".equals(fee.getType())){
                    findFee = fee;
                }
            }
            if (findFee !=null)
                getView().showFee(findFee);
        }
    }

    @Override
    public void payForNFC(NfcTackMsg nfcMsg, String amount, CardBean mainCard,String pwd) {
        if (!NetworkUtil.isConnected()){
            getView().showError("网络不可用");
            return;
        }
        getView().showProgress("交易中");

        MachineCardModel cardModel = new MachineCardModel();
        cardModel.setCardNo(nfcMsg.getCardNo());
        cardModel.setCardSn(nfcMsg.getCardSn());
        cardModel.setCardType("051");
        cardModel.setData55(nfcMsg.getData55());
        cardModel.setExpireDate(nfcMsg.getExpireDate());
        cardModel.setTrack2(nfcMsg.getTrack2());
        cardModel.setTrack3("");
        // The working key must be set first, because the next line reads it back through
        // getWorkingKey to encrypt the PIN together with the card number.
        cardModel.setWorkingKey(SecurityUtil.getHex_workkey());
        cardModel.setFinalPwd(SecurityUtil.desSecurity(cardModel.getCardNo(),pwd,cardModel.getWorkingKey()));

        MachineModel machineModel = new MachineModel();
        // The KSN is built from "nfc" plus the session mobile number, for example "nfc" and
        // "13800000000" give "nfc13800000000".
        machineModel.setKsn("nfc"+ Session.getMobile());
        // mainCard must be non-null, since its card number is read here and sent with the amount.
        disposable = TranCmd.swipePay(machineModel,cardModel,amount,mainCard.getCardno(),"1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resultModel -> onPayForNFCResult(resultModel),throwable -> onPayForNFCError(throwable));
        addDisposable(disposable);
    }

    final void onPayForNFCResult(HttpResultModel resultModel) {
        getView().hideProgress();
        // The response payload is cast to SwipeTransReturnModel before being handed to the view.
        getView().transSuc((SwipeTransReturnModel)resultModel.getRespData());
    }

    final void onPayForNFCError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }
}
