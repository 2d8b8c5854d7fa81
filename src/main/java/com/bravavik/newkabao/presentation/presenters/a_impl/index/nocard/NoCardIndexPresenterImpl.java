/*
 * Drives the no-card index screen: each public request method first checks connectivity, then
 * starts an RxJava call that runs on the io scheduler and delivers on the Android main thread.
 * Results come back through the small Consumer classes in this package, which cast the emitted
 * item and call the matching package-private handler here. The handlers decide what the view
 * shows: a web page or the native flow for payment, the default card, the pay card list, or the
 * fee. Each subscription is stored in the inherited disposable field and passed to addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nocard.NoCardIndexPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class NoCardIndexPresenterImpl extends BasePresenterImpl<NoCardIndexPresenter.View> implements NoCardIndexPresenter {

    public NoCardIndexPresenterImpl(NoCardIndexPresenter.View view) {
        super(view);
    }


    @Override
    public void checkPayEnable(String amount) {
        // Without a connection no request is made, and the view only receives the error message.
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            getView().showProgress("请稍后");
            // Asks whether payment is enabled for the given amount, with the fixed first argument
            // "5". The outcome goes to checkPayEnableSuccess or checkPayEnableError.
            disposable = TranCmd.checkPayEnable("5",amount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new CheckPayEnableSuccessConsumer(this), new CheckPayEnableErrorConsumer(this));
            addDisposable(disposable);
        }
    }

    /**
     * 获取费率
     */
    @Override
    public void getFee() {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            disposable = UserCmd.getUserFee()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new FeeSuccessConsumer(this), new FeeErrorConsumer(this));
            addDisposable(disposable);
        }
    }

    /**
     * 获取默认卡信息
     */
    @Override
    public void getMainCard() {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络不可用");
        } else {
            // A cached card with a non-empty card number is shown at once with no progress dialog.
            // The request below still runs to refresh it.
            CardBean cache = Session.getMainCard();
            if (cache != null && !StringUtils.isEmpty(cache.getCardno())) {
                getView().showMainCard(cache);
            } else {
                getView().showProgress("正在获取信息");
            }
            disposable = CardCmd.getMainCard()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new MainCardSuccessConsumer(this), new MainCardErrorConsumer(this));
            addDisposable(disposable);
        }
    }


    /**
     * 获取信用卡列表
     */
    @Override
    public void getPayCardList() {
        if (!NetworkUtil.isConnected()) {
            getView().showError("网络异常");
        } else {
            // Requests the credit card list with the fixed argument "5". No progress dialog is
            // shown here, though both handlers hide it.
            disposable = CardCmd.getCredit("5")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PayCardListSuccessConsumer(this), new PayCardListErrorConsumer(this));
            addDisposable(disposable);
        }
    }

    final void checkPayEnableSuccess(HttpResultModel resultModel) {
        getView().hideProgress();
        // respData is expected to be a SimpleStringBean. A non-empty link opens the web page,
        // while null data or an empty link falls back to the native flow.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((SimpleStringBean) resultModel.getRespData()).getLink())) {
            getView().showWeb(((SimpleStringBean) resultModel.getRespData()).getLink());
        } else {
            getView().doNative();
        }
    }

    final void checkPayEnableError(Throwable errorModel) {
        getView().hideProgress();
        getView().showError(getErrorMessage(errorModel));
    }

    final void getMainCardSuccess(HttpResultModel resultModel) {
        getView().hideProgress();
        // Only a response carrying a card with a non-empty card number replaces the Session cache
        // and the shown card. Otherwise whatever the view already shows is left as it is.
        if (resultModel.getRespData() != null && !StringUtils.isEmpty(((CardBean)resultModel.getRespData()).getCardno())) {
            Session.setMainCard((CardBean) resultModel.getRespData());
            getView().showMainCard(((CardBean)resultModel.getRespData()));
        }
    }

    final void getMainCardError(Throwable errorModel) {
        getView().hideProgress();
        getErrorMessage(errorModel);
    }

    final void getPayCardListSuccess(HttpResultModel resultModel) {
        getView().hideProgress();
        // A null or empty list leaves the view unchanged.
        if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
            getView().showPayCard((ArrayList) resultModel.getRespData());
        }

    }

    final void getPayCardListError(Throwable exception) {
        getView().showError(getErrorMessage(exception));
        getView().hideProgress();
    }

    final void getFeeSuccess(HttpResultModel resultModel) {
        if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
            FeeBean fee = null;
            // Scans every entry and keeps the last one whose type is "wk". For example, entries
            // typed "a", "wk" (first) and "wk" (second) show the second. With no match, nothing is
            // shown.
            for (FeeBean feeBean : (ArrayList<FeeBean>) resultModel.getRespData()) {
                if ("wk".equals(feeBean.getType())) {// 取类型为 wk 的费率
                    fee = feeBean;
                }
            }
            if (fee != null) {
                getView().showFee(fee);
            }
        }
    }

    final void getFeeError(Throwable errorModel) {
        getErrorMessage(errorModel);
    }

}
