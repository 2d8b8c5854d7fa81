/*
 * Drives the swipe index screen by loading the user's fee rates, the main card, the pay card list
 * and whether a payment of a given type and amount may go ahead, then handing each result to the
 * view. Each public method and each result callback builds a join point from a static part
 * prepared at class load. Its advice reads the arguments back and runs the matching body inside a
 * try that logs any throwable. Request bodies check the network first, subscribe on the io
 * scheduler and deliver to a Loaded or Error callback on the Android main thread. The main card is
 * also cached in Session.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.SimpleStringBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeIndexPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Holds no fields of its own beyond the static parts; it writes the disposable field it inherits,
 * and every request overwrites that field, so it refers only to the most recently started
 * subscription.
 */
public class SwipeIndexPresenterImpl extends BasePresenterImpl<SwipeIndexPresenter.View> implements SwipeIndexPresenter {
    // Static join point descriptions used by the AspectSafeMVP advice around each method.
    private static JoinPoint.StaticPart getFeeStaticPart = null;
    private static JoinPoint.StaticPart getMainCardStaticPart = null;
    private static JoinPoint.StaticPart onFeeErrorStaticPart = null;
    private static JoinPoint.StaticPart onFeeLoadedStaticPart = null;
    private static JoinPoint.StaticPart getPayCardListStaticPart = null;
    private static JoinPoint.StaticPart checkPayEnableStaticPart = null;
    private static JoinPoint.StaticPart onCheckPayEnableErrorStaticPart = null;
    private static JoinPoint.StaticPart onCheckPayEnableLoadedStaticPart = null;
    private static JoinPoint.StaticPart onPayCardListErrorStaticPart = null;
    private static JoinPoint.StaticPart onPayCardListLoadedStaticPart = null;
    private static JoinPoint.StaticPart onMainCardErrorStaticPart = null;
    private static JoinPoint.StaticPart onMainCardLoadedStaticPart = null;

    static {
        // Runs once when the class loads, so every static part is set before any instance method
        // builds a join point from it.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        // The factory records the source file name and the declaring class, and each static part
        // made from it carries both.
        Factory factory = new Factory("SwipeIndexPresenterImpl.java", SwipeIndexPresenterImpl.class);
        // Each static part pairs the method-execution kind with a signature built from strings;
        // the shown advice reads only the arguments from the join point, never its signature.
        getFeeStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "getFee", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "", "", "", "void"), 34);
        getMainCardStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "getMainCard", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "", "", "", "void"), 73);
        // Callback signatures list one parameter type, its name and the declared Exception,
        // matching the callbacks below that take one HttpResultModel or Throwable.
        onFeeErrorStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getFee$1$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 62);
        onFeeLoadedStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getFee$0$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 43);
        getPayCardListStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "getPayCardList", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "", "", "", "void"), 114);
        // checkPayEnable is the only entry point with parameters; its types and names are joined
        // by colons in the order type, then amount.
        checkPayEnableStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "checkPayEnable", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "java.lang.String:java.lang.String", "type:amount", "", "void"), 146);
        onCheckPayEnableErrorStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$checkPayEnable$7$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 167);
        onCheckPayEnableLoadedStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$checkPayEnable$6$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 157);
        onPayCardListErrorStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getPayCardList$5$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "java.lang.Throwable", "exception", "java.lang.Exception", "void"), 132);
        onPayCardListLoadedStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getPayCardList$4$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 123);
        onMainCardErrorStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getMainCard$3$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 100);
        onMainCardLoadedStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1010", "lambda$getMainCard$2$SwipeIndexPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 92);
    }

    /**
     * The view goes to the base class; nothing is requested until one of the public methods is
     * called.
     */
    public SwipeIndexPresenterImpl(SwipeIndexPresenter.View view) {
        super(view);
    }

    @Override
    public void getFee() {
        // The join point carries this as both this and target and has no arguments; the advice
        // catches every throwable, so getFee never throws to its caller.
        JoinPoint makeJP = Factory.makeJP(getFeeStaticPart, this, this);
        getFeeAdvice(this, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Used as the RxJava Consumer for the fee request; it is declared to throw Exception to fit
     * Consumer.accept, although the advice already catches everything.
     */
    final void onFeeLoaded(HttpResultModel result) throws Exception {
        // The result goes into the join point's argument array, and the advice reads it back from
        // getArgs()[0] rather than from its own parameter.
        JoinPoint makeJP = Factory.makeJP(onFeeLoadedStaticPart, this, this, result);
        onFeeLoadedAdvice(this, result, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Error callback for the fee request, reached on the main thread like onFeeLoaded.
     */
    final void onFeeError(Throwable tex) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onFeeErrorStaticPart, this, this, tex);
        onFeeErrorAdvice(this, tex, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    @Override
    public void getMainCard() {
        JoinPoint makeJP = Factory.makeJP(getMainCardStaticPart, this, this);
        getMainCardAdvice(this, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Receives the server's main card on the main thread because of observeOn in getMainCardBody.
     */
    final void onMainCardLoaded(HttpResultModel result) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onMainCardLoadedStaticPart, this, this, result);
        onMainCardLoadedAdvice(this, result, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    final void onMainCardError(Throwable e) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onMainCardErrorStaticPart, this, this, e);
        onMainCardErrorAdvice(this, e, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    @Override
    public void getPayCardList() {
        JoinPoint makeJP = Factory.makeJP(getPayCardListStaticPart, this, this);
        getPayCardListAdvice(this, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Receives the result of CardCmd.getCredit, the list the view gets as the pay cards.
     */
    final void onPayCardListLoaded(HttpResultModel result) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onPayCardListLoadedStaticPart, this, this, result);
        onPayCardListLoadedAdvice(this, result, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    final void onPayCardListError(Throwable e) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onPayCardListErrorStaticPart, this, this, e);
        onPayCardListErrorAdvice(this, e, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    @Override
    public void checkPayEnable(String type, String amount) {
        // Both arguments enter the join point in order, so args[0] is type and args[1] is amount
        // when the advice unpacks them.
        JoinPoint makeJP = Factory.makeJP(checkPayEnableStaticPart, this, this, type, amount);
        checkPayEnableAdvice(this, type, amount, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Receives the pay check answer, whose respData is read as a SimpleStringBean.
     */
    final void onCheckPayEnableLoaded(HttpResultModel result) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onCheckPayEnableLoadedStaticPart, this, this, result);
        onCheckPayEnableLoadedAdvice(this, result, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    final void onCheckPayEnableError(Throwable e) throws Exception {
        JoinPoint makeJP = Factory.makeJP(onCheckPayEnableErrorStaticPart, this, this, e);
        onCheckPayEnableErrorAdvice(this, e, makeJP, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    // Each advice runs its body and only logs a failure instead of propagating it.
    private static final Object onFeeLoadedAdvice(SwipeIndexPresenterImpl presenter, HttpResultModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        // result stays null on both paths; the Object return fits the around-advice shape and the
        // only caller discards it.
        Object result = null;
        try {
            onFeeLoadedBody(presenter, (HttpResultModel) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            // Only the message is logged under the AspectSafeMVP tag, and the view receives no
            // callback for this failure.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object onFeeErrorAdvice(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onFeeErrorBody(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void getFeeBody(SwipeIndexPresenterImpl presenter, JoinPoint point) {
        // Offline, the view gets a fixed message and no request starts, so neither fee callback
        // runs for this call.
        if (!NetworkUtil.isConnected()) {
            presenter.getView().showError("\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            // Work runs on the io scheduler and callbacks on the Android main thread, so the view
            // methods reached from them run on the UI thread.
            presenter.disposable = UserCmd.getUserFee().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(presenter::onFeeLoaded, presenter::onFeeError);
            // The field keeps only this latest subscription; addDisposable receives every one.
            presenter.addDisposable(presenter.disposable);
        }
    }

    private static final Object getFeeAdvice(SwipeIndexPresenterImpl presenter, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            // The argument array is fetched and dropped because getFee takes no parameters.
            joinPoint.getArgs();
            getFeeBody(presenter, joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void onFeeLoadedBody(SwipeIndexPresenterImpl presenter, HttpResultModel result, JoinPoint point) {
        // respData must be an ArrayList of FeeBean; null or empty shows nothing, and any other
        // type throws ClassCastException, which the advice logs.
        if (result.getRespData() != null && ((ArrayList) result.getRespData()).size() > 0) {
            FeeBean t0Fee = null;
            FeeBean t1Fee = null;
            // The whole list is scanned and a later entry of the same type replaces an earlier
            // one; for example [t1 A, t0 B, t1 C] leaves t0Fee as B and t1Fee as C.
            for (FeeBean fee : (ArrayList<FeeBean>) result.getRespData()) {
                // Calling equals on the literal keeps a null type from throwing; entries of any
                // other type are skipped.
                if ("t0".equals(fee.getType())) {
                    t0Fee = fee;
                    continue;
                }
                if ("t1".equals(fee.getType())) {
                    t1Fee = fee;
                }
            }
            // Both rates are required: a list holding only a t0 entry shows nothing and reports no
            // error.
            if (t0Fee != null && t1Fee != null) {
                presenter.getView().showFee(t0Fee, t1Fee);
            }
        }
    }

    private static final void onFeeErrorBody(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint point) {
        // getFeeBody never calls showProgress, and this body calls no hideProgress; the throwable
        // is passed to getErrorMessage from the base class.
        presenter.getErrorMessage(errorModel);
    }

    private static final Object onMainCardLoadedAdvice(SwipeIndexPresenterImpl presenter, HttpResultModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onMainCardLoadedBody(presenter, (HttpResultModel) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object onMainCardErrorAdvice(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onMainCardErrorBody(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void getMainCardBody(SwipeIndexPresenterImpl presenter, JoinPoint point) {
        // Offline, the cached card is not shown either; only the error appears.
        if (!NetworkUtil.isConnected()) {
            presenter.getView().showError("\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            // Show the cached main card right away, otherwise wait for the server.
            CardBean mainCard = Session.getMainCard();
            // A cached card counts only when its card number is non-empty; StringUtils.isEmpty
            // treats null as empty.
            if (mainCard != null && !StringUtils.isEmpty(mainCard.getCardno())) {
                presenter.getView().showMainCard(mainCard);
            } else {
                // A fixed progress message covers the wait when there is no usable cached card.
                presenter.getView().showProgress("\u6b63\u5728\u83b7\u53d6\u4fe1\u606f");
            }
            // The request runs even when a cached card is already displayed, so the server's card
            // replaces it on arrival.
            presenter.disposable = CardCmd.getMainCard().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(presenter::onMainCardLoaded, presenter::onMainCardError);
            presenter.addDisposable(presenter.disposable);
        }
    }

    private static final Object getMainCardAdvice(SwipeIndexPresenterImpl presenter, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            joinPoint.getArgs();
            getMainCardBody(presenter, joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void onMainCardLoadedBody(SwipeIndexPresenterImpl presenter, HttpResultModel result, JoinPoint point) {
        // Progress is hidden in every case, including when the cached card was shown and no
        // progress was started.
        presenter.getView().hideProgress();
        // A server card without a card number leaves both Session and the screen unchanged; for
        // example, with a cached card shown and an empty cardno returned, the cached card stays.
        if (result.getRespData() != null && !StringUtils.isEmpty(((CardBean) result.getRespData()).getCardno())) {
            // Storing the card before showing it lets the next getMainCard call display it at once
            // from Session.
            Session.setMainCard((CardBean) result.getRespData());
            presenter.getView().showMainCard((CardBean) result.getRespData());
        }
    }

    private static final void onMainCardErrorBody(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint point) {
        // Hides any progress getMainCardBody started, then passes the throwable to
        // getErrorMessage; a cached card already on screen stays.
        presenter.getView().hideProgress();
        presenter.getErrorMessage(errorModel);
    }

    private static final Object onPayCardListLoadedAdvice(SwipeIndexPresenterImpl presenter, HttpResultModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onPayCardListLoadedBody(presenter, (HttpResultModel) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object onPayCardListErrorAdvice(SwipeIndexPresenterImpl presenter, Throwable exception, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onPayCardListErrorBody(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void getPayCardListBody(SwipeIndexPresenterImpl presenter, JoinPoint point) {
        if (!NetworkUtil.isConnected()) {
            presenter.getView().showError("\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            // No progress is shown here, although both callbacks call hideProgress.
            presenter.disposable = CardCmd.getCredit().subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(presenter::onPayCardListLoaded, presenter::onPayCardListError);
            presenter.addDisposable(presenter.disposable);
        }
    }

    private static final Object getPayCardListAdvice(SwipeIndexPresenterImpl presenter, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            joinPoint.getArgs();
            getPayCardListBody(presenter, joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void onPayCardListLoadedBody(SwipeIndexPresenterImpl presenter, HttpResultModel result, JoinPoint point) {
        // A null or empty list only hides progress, so the view receives no getPayCardListSuc call
        // for it; a respData of another type throws ClassCastException, which the advice logs.
        if (result.getRespData() == null || ((ArrayList) result.getRespData()).size() <= 0) {
            presenter.getView().hideProgress();
            return;
        }
        presenter.getView().hideProgress();
        ((SwipeIndexPresenter.View) presenter.getView()).getPayCardListSuc((ArrayList) result.getRespData());
    }

    private static final void onPayCardListErrorBody(SwipeIndexPresenterImpl presenter, Throwable exception, JoinPoint point) {
        // Hides progress before handing the throwable to getErrorMessage.
        presenter.getView().hideProgress();
        presenter.getErrorMessage(exception);
    }

    private static final Object onCheckPayEnableLoadedAdvice(SwipeIndexPresenterImpl presenter, HttpResultModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onCheckPayEnableLoadedBody(presenter, (HttpResultModel) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object onCheckPayEnableErrorAdvice(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            onCheckPayEnableErrorBody(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void checkPayEnableBody(SwipeIndexPresenterImpl presenter, String type, String amount, JoinPoint point) {
        // Offline, no progress is shown, so there is nothing left to hide.
        if (!NetworkUtil.isConnected()) {
            presenter.getView().showError("\u7f51\u7edc\u4e0d\u53ef\u7528");
        } else {
            // The fixed waiting message stays until one of the two callbacks hides it.
            presenter.getView().showProgress("\u8bf7\u7a0d\u540e");
            // type and amount go to TranCmd unchanged; nothing here checks their format.
            presenter.disposable = TranCmd.checkPayEnable(type, amount).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(presenter::onCheckPayEnableLoaded, presenter::onCheckPayEnableError);
            presenter.addDisposable(presenter.disposable);
        }
    }

    private static final Object checkPayEnableAdvice(SwipeIndexPresenterImpl presenter, String type, String amount, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            Object[] args = joinPoint.getArgs();
            // The body receives the values taken from the join point rather than the advice's own
            // parameters.
            checkPayEnableBody(presenter, (String) args[0], (String) args[1], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final void onCheckPayEnableLoadedBody(SwipeIndexPresenterImpl presenter, HttpResultModel result, JoinPoint point) {
        // Progress is hidden before the branch, so it closes whether a web page or the native flow
        // follows.
        presenter.getView().hideProgress();
        // A returned link is opened in a web page, otherwise the native flow goes on.
        if (result.getRespData() != null && !StringUtils.isEmpty(((SimpleStringBean) result.getRespData()).getLink())) {
            presenter.getView().showWeb(((SimpleStringBean) result.getRespData()).getLink());
        } else {
            // A null respData or an empty or null link ends here; a respData of another type
            // throws before either branch, leaving progress hidden and no next step.
            presenter.getView().doNative();
        }
    }

    private static final void onCheckPayEnableErrorBody(SwipeIndexPresenterImpl presenter, Throwable errorModel, JoinPoint point) {
        presenter.getView().hideProgress();
        // Unlike the other error bodies, the text returned by getErrorMessage is shown to the user
        // through showError.
        presenter.getView().showError(presenter.getErrorMessage(errorModel));
    }
}
