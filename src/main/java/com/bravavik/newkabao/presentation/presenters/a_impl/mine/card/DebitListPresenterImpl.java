/*
 * Presents a user's debit cards: it loads the card list, unbinds a card and changes the main card,
 * each through a CardCmd request that runs on the io scheduler and delivers results on the Android
 * main thread. Every public method, helper and response callback builds a JoinPoint from a
 * prebuilt static signature and passes it to a matching static advice method. That advice reads
 * the arguments back from the join point, runs the real body method, and logs any Throwable
 * instead of letting it escape. Results drive the view (progress, errors, empty view, card list)
 * and the Session, which holds the main card.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.card;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.DebitListPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Relies on getView, getErrorMessage, addDisposable and the disposable field, which is assigned on
 * each instance and so comes from BasePresenterImpl.
 */
public class DebitListPresenterImpl extends BasePresenterImpl<DebitListPresenter.View> implements DebitListPresenter {
    static {
        // Runs on first class initialization, so each StaticPart below is built before any
        // instance method can pass one to Factory.makeJP.
        initJoinPoints();
    }

    /**
     * Prebuilt signatures, one per routed method. They have no initializers, so the values
     * initJoinPoints assigns in the earlier static block are kept when these declarations are
     * reached.
     */
    private static JoinPoint.StaticPart jpGetDebitList;
    private static JoinPoint.StaticPart jpUnBindCard;
    private static JoinPoint.StaticPart jpSetMainCard;
    private static JoinPoint.StaticPart jpSelectMainCard;
    private static JoinPoint.StaticPart jpHandleSetMainError;
    private static JoinPoint.StaticPart jpHandleSetMainResult;
    private static JoinPoint.StaticPart jpHandleUnBindError;
    private static JoinPoint.StaticPart jpHandleUnBindResult;
    private static JoinPoint.StaticPart jpHandleDebitListError;
    private static JoinPoint.StaticPart jpHandleDebitListResult;

    private static void initJoinPoints() {
        // Builds one method-execution StaticPart per routed method, recording its declaring class,
        // name, parameter types and names, declared exceptions and return type.
        Factory factory = new Factory("DebitListPresenterImpl.java", DebitListPresenterImpl.class);
        jpGetDebitList = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getDebitList", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "", "", "", "void"), 24);
        jpUnBindCard = factory.makeSJP("method-execution", factory.makeMethodSig("1", "unBindCard", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "java.lang.String", "cardNum", "", "void"), 54);
        jpSetMainCard = factory.makeSJP("method-execution", factory.makeMethodSig("1", "setMainCard", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "com.bravavik.newkabao.domain.model.mine.card.CardBean", "card", "", "void"), 81);
        jpSelectMainCard = factory.makeSJP("method-execution", factory.makeMethodSig("2", "selectMainCard", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "java.util.ArrayList", "cards", "", "java.util.ArrayList"), 109);
        jpHandleSetMainError = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$setMainCard$5$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 99);
        // Two-parameter entries join their types and names with a colon, matching the card and
        // response that handleSetMainResult passes to makeJP in that order.
        jpHandleSetMainResult = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$setMainCard$4$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "com.bravavik.newkabao.domain.model.mine.card.CardBean:com.bravavik.newkabao.domain.model.HttpResultBaseModel", "card:resultModel", "java.lang.Exception", "void"), 92);
        jpHandleUnBindError = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$unBindCard$3$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 70);
        jpHandleUnBindResult = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$unBindCard$2$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 65);
        jpHandleDebitListError = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getDebitList$1$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "java.lang.Throwable", "exception", "java.lang.Exception", "void"), 40);
        jpHandleDebitListResult = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getDebitList$0$DebitListPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitListPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 28);
    }

    public DebitListPresenterImpl(DebitListPresenter.View view) {
        super(view);
    }

    @Override
    public void getDebitList() {
        // The join point records this presenter as both this and target and carries no arguments.
        JoinPoint point = Factory.makeJP(this.jpGetDebitList, this, this);
        // The advice catches every Throwable, so a failure while subscribing is only logged and
        // the caller sees a normal return.
        DebitListPresenterImpl.getDebitListAdvice(this, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override
    public void unBindCard(String cardNum) {
        // cardNum is captured in the join point, and the advice reads it back from getArgs()[0]
        // before calling the body.
        JoinPoint point = Factory.makeJP(this.jpUnBindCard, this, this, cardNum);
        DebitListPresenterImpl.unBindCardAdvice(this, cardNum, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override
    public void setMainCard(CardBean card) {
        JoinPoint point = Factory.makeJP(this.jpSetMainCard, this, this, card);
        DebitListPresenterImpl.setMainCardAdvice(this, card, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Unlike the void methods, this returns whatever the advice returns: the reordered list on
     * success, or null if the body threw.
     */
    private ArrayList<CardBean> selectMainCard(ArrayList<CardBean> cards) {
        JoinPoint point = Factory.makeJP(this.jpSelectMainCard, this, this, cards);
        return (ArrayList<CardBean>) DebitListPresenterImpl.selectMainCardAdvice(this, cards, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * The RxJava subscribers call these response handlers, and each one goes through its own
     * catch-and-log advice.
     */
    final void handleSetMainError(Throwable errorModel) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleSetMainError, this, this, errorModel);
        DebitListPresenterImpl.handleSetMainErrorAdvice(this, errorModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    final void handleSetMainResult(CardBean card, HttpResultBaseModel resultModel) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleSetMainResult, this, this, card, resultModel);
        DebitListPresenterImpl.handleSetMainResultAdvice(this, card, resultModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    final void handleUnBindError(Throwable errorModel) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleUnBindError, this, this, errorModel);
        DebitListPresenterImpl.handleUnBindErrorAdvice(this, errorModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    final void handleUnBindResult(HttpResultBaseModel resultModel) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleUnBindResult, this, this, resultModel);
        DebitListPresenterImpl.handleUnBindResultAdvice(this, resultModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    final void handleDebitListError(Throwable exception) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleDebitListError, this, this, exception);
        DebitListPresenterImpl.handleDebitListErrorAdvice(this, exception, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    final void handleDebitListResult(HttpResultModel resultModel) throws Exception {
        JoinPoint point = Factory.makeJP(this.jpHandleDebitListResult, this, this, resultModel);
        DebitListPresenterImpl.handleDebitListResultAdvice(this, resultModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Unlike unBindCard and setMainCard, this makes no connectivity check and shows no progress
     * message. The subscription is both stored in disposable and registered through addDisposable.
     */
    private static final void getDebitListBody(DebitListPresenterImpl debitListPresenterImpl, JoinPoint joinPoint) {
        // getDebit runs on the io scheduler, and both callbacks run on the Android main thread,
        // where the view is updated.
        debitListPresenterImpl.disposable = CardCmd.getDebit().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> {
            debitListPresenterImpl.handleDebitListResult(resultModel);
        }, throwable -> {
            debitListPresenterImpl.handleDebitListError(throwable);
        });
        debitListPresenterImpl.addDisposable(debitListPresenterImpl.disposable);
    }

    /**
     * Treats respData as an ArrayList of CardBean. Null or empty data counts as no cards: the
     * server message is shown as an error and in the empty view with false as the flag, whereas a
     * failed request passes true.
     */
    private static final void handleDebitListResultBody(DebitListPresenterImpl debitListPresenterImpl, HttpResultModel resultModel, JoinPoint joinPoint) {
        // The null test comes first, so on null data the cast and size() are never reached.
        if (resultModel.getRespData() == null || ((ArrayList) resultModel.getRespData()).size() <= 0) {
            debitListPresenterImpl.getView().hideProgress();
            debitListPresenterImpl.getView().showError(resultModel.getRespMsg());
            debitListPresenterImpl.getView().showEmptyView(false, resultModel.getRespMsg());
            return;
        }
        // With at least one card, selectMainCard reorders the list and stores the main card in
        // Session before the view receives the list.
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().hideEmptyView();
        ((DebitListPresenter.View) debitListPresenterImpl.getView()).showDebitCard(debitListPresenterImpl.selectMainCard((ArrayList) resultModel.getRespData()));
    }

    /**
     * A failed request yields no list, so the empty view gets true and the text getErrorMessage
     * derives from the exception.
     */
    private static final void handleDebitListErrorBody(DebitListPresenterImpl debitListPresenterImpl, Throwable exception, JoinPoint joinPoint) {
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().showEmptyView(true, debitListPresenterImpl.getErrorMessage(exception));
    }

    /**
     * Only when NetworkUtil reports a connection does it show progress and send the request.
     * Offline, the call returns without any view change.
     */
    private static final void unBindCardBody(DebitListPresenterImpl debitListPresenterImpl, String cardNum, JoinPoint joinPoint) {
        if (NetworkUtil.isConnected()) {
            debitListPresenterImpl.getView().showProgress("解绑中");
            // Both callbacks call hideProgress, so a request that was started ends the progress
            // shown just above on either path.
            debitListPresenterImpl.disposable = CardCmd.unBindDebit(cardNum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> {
                debitListPresenterImpl.handleUnBindResult(resultModel);
            }, throwable -> {
                debitListPresenterImpl.handleUnBindError(throwable);
            });
        }
    }

    /**
     * The response content is not inspected. Any emission hides progress and asks the view to
     * refresh through updateList.
     */
    private static final void handleUnBindResultBody(DebitListPresenterImpl debitListPresenterImpl, HttpResultBaseModel resultModel, JoinPoint joinPoint) {
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().updateList();
    }

    /**
     * Shows the failure text as an error and leaves the current list as it is.
     */
    private static final void handleUnBindErrorBody(DebitListPresenterImpl debitListPresenterImpl, Throwable errorModel, JoinPoint joinPoint) {
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().showError(debitListPresenterImpl.getErrorMessage(errorModel));
    }

    /**
     * Only the card number from getCardno is sent. The success callback captures the CardBean
     * itself, so Session is updated with the same object.
     */
    private static final void setMainCardBody(DebitListPresenterImpl debitListPresenterImpl, CardBean card, JoinPoint joinPoint) {
        if (NetworkUtil.isConnected()) {
            debitListPresenterImpl.getView().showProgress("更换主卡中");
            debitListPresenterImpl.disposable = CardCmd.setMainCard(card.getCardno()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> {
                debitListPresenterImpl.handleSetMainResult(card, resultModel);
            }, throwable -> {
                debitListPresenterImpl.handleSetMainError(throwable);
            });
        }
    }

    /**
     * Session.setMainCard runs only after the request emits, so a failed change leaves the stored
     * main card as it was.
     */
    private static final void handleSetMainResultBody(DebitListPresenterImpl debitListPresenterImpl, CardBean card, HttpResultBaseModel resultModel, JoinPoint joinPoint) {
        Session.setMainCard(card);
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().updateList();
    }

    private static final void handleSetMainErrorBody(DebitListPresenterImpl debitListPresenterImpl, Throwable errorModel, JoinPoint joinPoint) {
        debitListPresenterImpl.getView().hideProgress();
        debitListPresenterImpl.getView().showError(debitListPresenterImpl.getErrorMessage(errorModel));
    }

    // Stores the card flagged as main in the session and moves it to the front of the list
    private static final ArrayList selectMainCardBody(DebitListPresenterImpl debitListPresenterImpl, ArrayList<CardBean> cards, JoinPoint joinPoint) {
        // main_index tracks the loop position by hand, because the for-each loop provides no
        // index.
        int main_index = 0;
        for (CardBean card : cards) {
            // Only the first card whose main flag equals the string "1" is chosen. A null flag
            // simply fails equals.
            if ("1".equals(card.getMain())) {
                Session.setMainCard(card);
                // The list is modified inside the for-each loop. This works only because the
                // method returns immediately, before the iterator advances again. Example: [A, B,
                // C] with C flagged at index 2; remove(2) yields C, and add(0, C) gives [C, A, B].
                cards.add(0, cards.remove(main_index));
                return cards;
            }
            main_index++;
        }
        // With no flagged card, or an empty list, the order is unchanged and Session is left
        // untouched.
        return cards;
    }

    // Each advice runs the method body and logs any exception instead of letting it propagate
    private static final Object getDebitListAdvice(DebitListPresenterImpl debitListPresenterImpl, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        // result is never assigned, so each void advice returns null, and its caller discards it.
        Object result = null;
        try {
            // The returned array is unused, because getDebitList takes no arguments.
            proceedingJoinPoint.getArgs();
            getDebitListBody(debitListPresenterImpl, proceedingJoinPoint);
        } catch (Throwable e) {
            // Only e.getMessage() is passed to Logger.e, under the AspectSafeMVP tag.
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object unBindCardAdvice(DebitListPresenterImpl debitListPresenterImpl, String cardNum, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            // The body gets the argument from the join point rather than the cardNum parameter;
            // both hold the value unBindCard received.
            String argCardNum = (String) proceedingJoinPoint.getArgs()[0];
            unBindCardBody(debitListPresenterImpl, argCardNum, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object setMainCardAdvice(DebitListPresenterImpl debitListPresenterImpl, CardBean card, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            CardBean argCard = (CardBean) proceedingJoinPoint.getArgs()[0];
            setMainCardBody(debitListPresenterImpl, argCard, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object selectMainCardAdvice(DebitListPresenterImpl debitListPresenterImpl, ArrayList cards, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        // If the body throws, result becomes null, and handleDebitListResultBody then passes that
        // null to showDebitCard.
        Object result;
        Object noResult = null;
        try {
            result = selectMainCardBody(debitListPresenterImpl, (ArrayList) proceedingJoinPoint.getArgs()[0], proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
            result = noResult;
        }
        return result;
    }

    private static final Object handleSetMainErrorAdvice(DebitListPresenterImpl debitListPresenterImpl, Throwable errorModel, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            Throwable argError = (Throwable) proceedingJoinPoint.getArgs()[0];
            handleSetMainErrorBody(debitListPresenterImpl, argError, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object handleSetMainResultAdvice(DebitListPresenterImpl debitListPresenterImpl, CardBean card, HttpResultBaseModel resultModel, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            // Arguments are read in the order given to makeJP in handleSetMainResult: the card
            // first, then the response.
            Object[] args = proceedingJoinPoint.getArgs();
            CardBean argCard = (CardBean) args[0];
            HttpResultBaseModel argResultModel = (HttpResultBaseModel) args[1];
            handleSetMainResultBody(debitListPresenterImpl, argCard, argResultModel, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object handleUnBindErrorAdvice(DebitListPresenterImpl debitListPresenterImpl, Throwable errorModel, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            Throwable argError = (Throwable) proceedingJoinPoint.getArgs()[0];
            handleUnBindErrorBody(debitListPresenterImpl, argError, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object handleUnBindResultAdvice(DebitListPresenterImpl debitListPresenterImpl, HttpResultBaseModel resultModel, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            HttpResultBaseModel argResultModel = (HttpResultBaseModel) proceedingJoinPoint.getArgs()[0];
            handleUnBindResultBody(debitListPresenterImpl, argResultModel, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object handleDebitListErrorAdvice(DebitListPresenterImpl debitListPresenterImpl, Throwable exception, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            Throwable argException = (Throwable) proceedingJoinPoint.getArgs()[0];
            handleDebitListErrorBody(debitListPresenterImpl, argException, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    private static final Object handleDebitListResultAdvice(DebitListPresenterImpl debitListPresenterImpl, HttpResultModel resultModel, JoinPoint joinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint) {
        Object result = null;
        try {
            // The same wrapper guards the list callback. If the ArrayList cast or a view call
            // throws, the exception is logged and the remaining view calls in the body are
            // skipped.
            HttpResultModel argResultModel = (HttpResultModel) proceedingJoinPoint.getArgs()[0];
            handleDebitListResultBody(debitListPresenterImpl, argResultModel, proceedingJoinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }
}
