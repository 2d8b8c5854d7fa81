/*
 * Loads transaction records for a view in two steps and feeds them to it. First it fetches the
 * list of month titles, then the records for one chosen month, each requested from MineCmd on an
 * IO thread and delivered on the Android main thread. Every entry point and every result or error
 * handler builds an AspectJ join point and runs its real work inside a matching advice method.
 * That advice catches any Throwable, logs its message under the tag "AspectSafeMVP" and swallows
 * it. The class initializer must create the static join point parts before any of these calls, and
 * each subscription is stored in the inherited disposable field and registered with addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine;

import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.TransRecordPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Presenter bound to a TransRecordPresenter.View through the base class; every view update goes
 * through getView().
 */
public class TransRecordPresenterImpl  extends BasePresenterImpl<TransRecordPresenter.View>implements TransRecordPresenter {

    public TransRecordPresenterImpl(TransRecordPresenter.View view) {
        super(view);
    }

    @Override
    public void getPayRecordMonthTitle() {
        // Builds a join point with this as both this and target and no arguments, then hands
        // control to the advice, so an exception thrown while starting the request is logged
        // instead of reaching the caller.
        JoinPoint joinPoint = Factory.makeJP(monthTitleJoinPoint, this, this);
        getPayRecordMonthTitleAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void getPayRecordMonthTitleBody(TransRecordPresenterImpl object, JoinPoint joinPoint) {

        // When offline it shows the empty view with the flag true and a retry prompt, and starts
        // no request.
        if(!NetworkUtil.isConnected()){
            object.getView().showEmptyView(true, "网络错误请重试");
        }else {
            // subscribeOn moves the network call to the IO scheduler and observeOn brings results
            // back to the main thread, where the view callbacks run.
            object.disposable = MineCmd.getTransRecordMonthTitle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResultModel>() {
                        @Override
                        public void accept(HttpResultModel resultModel) throws Exception {

                            // Routing through onMonthTitleResult wraps result handling in the
                            // catching advice too; because that advice swallows failures, accept
                            // does not throw, so a failure while updating the view does not reach
                            // the error consumer.
                            object.onMonthTitleResult(resultModel);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable errorModel) throws Exception {
                            object.onMonthTitleError(errorModel);
                        }
                    });
            // The field is overwritten by every request, so registering each subscription here
            // keeps earlier ones disposable through the base class.
            object.addDisposable(object.disposable);
        }


    }

    final void onMonthTitleResult(HttpResultModel resultModel)throws Exception{
        TransRecordPresenterImpl object = this;
        // resultModel is packed into the join point's argument array; the advice reads it back
        // from there, not from the parameter.
        JoinPoint joinPoint = Factory.makeJP(monthTitleResultJoinPoint, this, this, resultModel);

        onMonthTitleResultAdvice(object, resultModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onMonthTitleResultBody(TransRecordPresenterImpl object, HttpResultModel resultModel, JoinPoint joinPoint){
        // respData is treated as an ArrayList. Null or size zero shows the no-data empty view with
        // the flag false, and a payload that is not an ArrayList throws ClassCastException, which
        // the advice logs, leaving the view unchanged.
        if(resultModel.getRespData()!=null&&((ArrayList) resultModel.getRespData()).size()>0){
            object.getView().hideEmptyView();
            object.getView().showPayRecordTitle((ArrayList) resultModel.getRespData());
        }else {
            object.getView().showEmptyView(false, "暂无数据");
        }
    }

    final void onMonthTitleError(Throwable errorModel)throws Exception{
        TransRecordPresenterImpl object = this;
        JoinPoint joinPoint = Factory.makeJP(monthTitleErrorJoinPoint, this, this, errorModel);

        onMonthTitleErrorAdvice(object, errorModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onMonthTitleErrorBody(TransRecordPresenterImpl object, Throwable errorModel, JoinPoint joinPoint){
        // Unlike the offline case, the text comes from the base class's getErrorMessage for the
        // throwable, still with the flag true.
        object.getView().showEmptyView(true, object.getErrorMessage(errorModel));
    }

    @Override
    public void getPayRecordByMonth(String month, int pos) {
        // pos is boxed with Conversions.intObject so it can sit in the Object[] argument array;
        // the advice unboxes it again with intValue.
        JoinPoint joinPoint = Factory.makeJP(payRecordByMonthJoinPoint, this, this, month, Conversions.intObject(pos));
        getPayRecordByMonthAdvice(this, month, pos, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void getPayRecordByMonthBody(TransRecordPresenterImpl object, String month, int pos, JoinPoint joinPoint) {
        // Offline shows only an error message and never shows progress, so there is no progress
        // indicator left to hide.
        if(!NetworkUtil.isConnected()){
            object.getView().showError("网络异常");
        }else {
            // Progress is shown before subscribing, and both the result handler and the error
            // handler hide it, so each finished request balances this call.
            object.getView().showProgress("加载中");
            // The month is sent as given with the fixed second argument "-1"; pos is never sent to
            // the server, only captured by the consumer and handed back to the view with the
            // records.
            object.disposable =MineCmd.getTransRecordByMonth(month, "-1")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<HttpResultModel>() {
                        @Override
                        public void accept(HttpResultModel resultModel) throws Exception {
                            object.onPayRecordByMonthResult(pos,resultModel);
                        }
                    }, new Consumer<Throwable>() {

                        @Override
                        public void accept(Throwable errorModel) throws Exception {
                            object.onPayRecordByMonthError(errorModel);
                        }
                    });
            object.addDisposable(object.disposable);
        }
    }
    final void onPayRecordByMonthResult(int pos, HttpResultModel resultModel)throws Exception{
        TransRecordPresenterImpl object = this;
        JoinPoint joinPoint = Factory.makeJP(payRecordByMonthResultJoinPoint, this, this, Conversions.intObject(pos), resultModel);

        onPayRecordByMonthResultAdvice(object, pos, resultModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onPayRecordByMonthResultBody(TransRecordPresenterImpl object, int pos, HttpResultModel resultModel, JoinPoint joinPoint){
        object.getView().hideProgress();
        // A non-empty list goes to showRecordByMonth with the caller's pos, e.g.
        // getPayRecordByMonth(m, 3) ends in showRecordByMonth(list, 3). Null or empty data shows
        // the "no more" text twice, in the empty view with the flag false and as an error message.
        if(resultModel.getRespData()!=null&&((ArrayList) resultModel.getRespData()).size()>0){
            object.getView().showRecordByMonth((ArrayList) resultModel.getRespData(), pos);
        }else {
            object.getView().showEmptyView(false, "暂无更多");
            object.getView().showError("暂无更多");
        }
    }
    final void onPayRecordByMonthError(Throwable errorModel)throws Exception{
        TransRecordPresenterImpl object = this;
        JoinPoint joinPoint = Factory.makeJP(payRecordByMonthErrorJoinPoint, this, this, errorModel);

        onPayRecordByMonthErrorAdvice(object, errorModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onPayRecordByMonthErrorBody(TransRecordPresenterImpl object, Throwable errorModel, JoinPoint joinPoint){
        // Progress is hidden first so a failed request does not leave the loading indicator up.
        object.getView().hideProgress();
        object.getView().showError(object.getErrorMessage(errorModel));
    }

    static {
        // Must run before any method builds a join point, since makeJP reads the static parts this
        // call fills in.
        ajc$preClinit();
    }

    /**
     * Shared pattern of all six advice methods: run the body inside a try, log the throwable's
     * message and return null. Every caller ignores that return value, and the body's arguments
     * are read from the join point rather than from the advice's own parameters.
     */
    private static final Object getPayRecordMonthTitleAdvice(TransRecordPresenterImpl ajc$this, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            getPayRecordMonthTitleBody(ajc$this, ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    private static final Object onMonthTitleResultAdvice(TransRecordPresenterImpl ajc$this, HttpResultModel resultModel, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            // The result sits at index 0 because onMonthTitleResult passed it as the only argument
            // to makeJP.
            onMonthTitleResultBody(ajc$this, (HttpResultModel)ajc$args[0], ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    private static final Object onMonthTitleErrorAdvice(TransRecordPresenterImpl ajc$this, Throwable errorModel, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            // The throwable sits at index 0, matching the single argument given to makeJP in
            // onMonthTitleError.
            onMonthTitleErrorBody(ajc$this, (Throwable)ajc$args[0], ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    private static final Object getPayRecordByMonthAdvice(TransRecordPresenterImpl ajc$this, String month, int pos, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            // Index order matches the makeJP call in getPayRecordByMonth: month at 0 and the boxed
            // pos at 1.
            getPayRecordByMonthBody(ajc$this, (String)ajc$args[0], Conversions.intValue(ajc$args[1]), ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    private static final Object onPayRecordByMonthResultAdvice(TransRecordPresenterImpl ajc$this, int pos, HttpResultModel resultModel, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            // Here pos is at index 0 and the result at index 1, mirroring the makeJP call in
            // onPayRecordByMonthResult; reordering only one side would break the casts.
            onPayRecordByMonthResultBody(ajc$this, Conversions.intValue(ajc$args[0]), (HttpResultModel)ajc$args[1], ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    private static final Object onPayRecordByMonthErrorAdvice(TransRecordPresenterImpl ajc$this, Throwable errorModel, JoinPoint joinPoint, AspectSafeMVP ajc$aspectInstance, ProceedingJoinPoint ajc$aj) {
        Object ajc$rtVal = null;
        try {
            Object[] ajc$args = ajc$aj.getArgs();

            // As in the month-title error path, the body receives the throwable from index 0 of
            // the join point arguments.
            onPayRecordByMonthErrorBody(ajc$this, (Throwable)ajc$args[0], ajc$aj);
        } catch (Throwable ajc$ex) {
            Logger.e("AspectSafeMVP", ajc$ex.getMessage());
            ajc$rtVal = null;
        }

        return ajc$rtVal;
    }

    /**
     * Creates one static join point part per wrapped method from a Factory tied to this class.
     * Each one records a method name, declaring type, parameter types and names, declared
     * exceptions and return type, which the join point exposes as its signature.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("TransRecordPresenterImpl.java", TransRecordPresenterImpl.class);
        monthTitleJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPayRecordMonthTitle", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "", "", "", "void"), 26);
        payRecordByMonthJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getPayRecordByMonth", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "java.lang.String:int", "month:position", "", "void"), 57);
        payRecordByMonthResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getPayRecordByMonth$2$TransRecordPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "int:com.bravavik.newkabao.domain.model.HttpResultModel", "position:resultModel", "java.lang.Exception", "void"), 68);
        payRecordByMonthErrorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getPayRecordByMonth$3$TransRecordPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 79);
        monthTitleErrorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getPayRecordMonthTitle$1$TransRecordPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 44);
        monthTitleResultJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getPayRecordMonthTitle$0$TransRecordPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.TransRecordPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 35);
    }

    /**
     * Assigned only by ajc$preClinit from the static block above. They must keep having no
     * initializer, because a static field initializer here would run after that block, in textual
     * order, and overwrite the values.
     */
    private static JoinPoint.StaticPart monthTitleJoinPoint;
    private static JoinPoint.StaticPart payRecordByMonthJoinPoint;
    private static JoinPoint.StaticPart payRecordByMonthResultJoinPoint;
    private static JoinPoint.StaticPart payRecordByMonthErrorJoinPoint;
    private static JoinPoint.StaticPart monthTitleErrorJoinPoint;
    private static JoinPoint.StaticPart monthTitleResultJoinPoint;

}
