/*
 * Drives the first step of account retrieval: it checks a phone number, asks the backend for a
 * verification code, then checks the entered code and tells the view to move on. Each public entry
 * point and each network callback builds an AspectJ JoinPoint from a static part set up at class
 * load. It hands that JoinPoint to an advice method, which reads the arguments back out of it and
 * runs the matching do* body inside a try/catch. Requests run on the RxJava io scheduler and
 * report on the Android main thread, and their subscriptions go to the presenter's disposables.
 * All user feedback goes through the view's showError, hideProgress, getCodeSuc and showNext.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RetrieveFirstPresent;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements RetrieveFirstPresent against its View; the view is passed to BasePresenterImpl and
 * later read back through getView().
 */
public class RetrieveFirstPresentImpl extends BasePresenterImpl<RetrieveFirstPresent.View>
        implements RetrieveFirstPresent {

    public RetrieveFirstPresentImpl(View view) {
        super(view);
    }

    //<editor-fold desc="AspectJ 生成的代码">
    private static JoinPoint.StaticPart toGetCodeJp = null;
    private static JoinPoint.StaticPart toShowNextJp = null;
    private static JoinPoint.StaticPart onCheckCodeErrorJp = null;
    private static JoinPoint.StaticPart onCheckCodeSuccessJp = null;
    private static JoinPoint.StaticPart onGetCodeErrorJp = null;
    private static JoinPoint.StaticPart onGetCodeSuccessJp = null;

    static {
        // The static parts must exist before any instance method runs, because every entry point
        // passes them to Factory.makeJP; filling them in a static initializer ensures this at
        // class load.
        initJoinPoints();
    }

    /**
     * Builds one method-execution static part per woven method, naming the method, its declaring
     * class, parameter types and parameter names.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("RetrieveFirstPresentImpl.java", RetrieveFirstPresentImpl.class);
        toGetCodeJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "toGetCode", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "java.lang.String", "mobile", "", "void"), 28);
        toShowNextJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1", "toShowNext", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "java.lang.String:boolean:java.lang.String", "mobile:hasCoded:code", "", "void"), 58);
        // The four callback static parts use the signatures of the lambdas given to subscribe, so
        // a JoinPoint created in onCheckCodeError and the other callbacks reports those lambda
        // names rather than the callback's own name.
        onCheckCodeErrorJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1010", "lambda$toShowNext$3$RetrieveFirstPresentImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 89);
        onCheckCodeSuccessJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1010", "lambda$toShowNext$2$RetrieveFirstPresentImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 84);
        onGetCodeErrorJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1010", "lambda$toGetCode$1$RetrieveFirstPresentImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 49);
        onGetCodeSuccessJp = factory.makeSJP(JoinPoint.METHOD_EXECUTION,
                factory.makeMethodSig("1010", "lambda$toGetCode$0$RetrieveFirstPresentImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveFirstPresentImpl", "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 43);
    }

    /**
     * Success callback for the code request; it wraps the result in a JoinPoint and routes it
     * through the advice so that an exception in the view code is logged instead of reaching
     * RxJava.
     */
    final void onGetCodeSuccess(final HttpResultBaseModel resultModel) throws java.lang.Exception {
        JoinPoint joinPoint = Factory.makeJP(onGetCodeSuccessJp, this, this, resultModel);
        onGetCodeSuccessAdvice(this, resultModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    final void onGetCodeError(final Throwable errorModel) throws java.lang.Exception {
        JoinPoint joinPoint = Factory.makeJP(onGetCodeErrorJp, this, this, errorModel);
        onGetCodeErrorAdvice(this, errorModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    final void onCheckCodeSuccess(final HttpResultBaseModel resultModel) throws java.lang.Exception {
        JoinPoint joinPoint = Factory.makeJP(onCheckCodeSuccessJp, this, this, resultModel);
        onCheckCodeSuccessAdvice(this, resultModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    final void onCheckCodeError(final Throwable errorModel) throws java.lang.Exception {
        JoinPoint joinPoint = Factory.makeJP(onCheckCodeErrorJp, this, this, errorModel);
        onCheckCodeErrorAdvice(this, errorModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Entry point for requesting a code; the real work is in doToGetCode, reached through
     * toGetCodeAdvice.
     */
    @Override
    public void toGetCode(final String mobile) {
        JoinPoint joinPoint = Factory.makeJP(toGetCodeJp, this, this, mobile);
        toGetCodeAdvice(this, mobile, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void toShowNext(final String mobile, final boolean hasCoded, final String code) {
        // The boolean is boxed with Conversions.booleanObject so it fits the Object[] argument
        // array; toShowNextAdvice unboxes it again with Conversions.booleanValue.
        JoinPoint joinPoint = Factory.makeJP(toShowNextJp, this, this, new Object[]{mobile, Conversions.booleanObject(hasCoded), code});
        toShowNextAdvice(this, mobile, hasCoded, code, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doToGetCode(final RetrieveFirstPresentImpl presenter, final String mobile, final JoinPoint point) {
        // StringUtils.isEmpty is true for both null and "", so a null number stops here with a
        // prompt and never reaches the length() call below.
        if (StringUtils.isEmpty(mobile)) {
            presenter.getView().showError("请输入手机号");
            return;
        }

        // Only a length of exactly 11 passes; for example, a 10-character input shows the "correct
        // phone number" prompt and sends no request.
        if (11 != mobile.length()) {
            presenter.getView().showError("请输入正确的手机号");
            return;
        }

        // The request is subscribed on the io scheduler and observed on the main thread, so the
        // callbacks may touch the view. The subscription replaces whatever was held in
        // presenter.disposable.
        presenter.disposable = LoginCmd.retrieveGetCode(mobile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resultModel -> presenter.onGetCodeSuccess(resultModel),
                        throwable -> presenter.onGetCodeError(throwable)
                );

        // Registering the subscription with addDisposable lets the base presenter dispose it later
        // even after disposable is overwritten by another request.
        presenter.addDisposable(presenter.disposable);
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doOnGetCodeSuccess(final RetrieveFirstPresentImpl presenter, final HttpResultBaseModel resultModel, final JoinPoint point) {
        // Hides the progress indicator first, then tells the view the code was sent (which
        // toShowNext's hasCoded flag presumably reflects) and shows a success message.
        presenter.getView().hideProgress();

        presenter.getView().getCodeSuc();
        presenter.getView().showError("获取成功");
    }

    /**
     * Advice pattern shared by all six advice methods: read the argument from the JoinPoint, run
     * the do* body, and log any Throwable under the tag "AspectSafeMVP" instead of rethrowing. The
     * returned obj is always null.
     */
    @SuppressWarnings("SameParameterValue")
    private static final Object onGetCodeSuccessAdvice(final RetrieveFirstPresentImpl presenter, final HttpResultBaseModel resultModel, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            // The argument is taken from joinPoint.getArgs() rather than the resultModel
            // parameter; both refer to the object passed to Factory.makeJP in onGetCodeSuccess.
            doOnGetCodeSuccess(presenter, (HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doOnGetCodeError(final RetrieveFirstPresentImpl presenter, final Throwable errorModel, final JoinPoint point) {
        // getErrorMessage from the base presenter turns the Throwable into the text shown to the
        // user.
        presenter.getView().hideProgress();
        presenter.getView().showError(presenter.getErrorMessage(errorModel));
    }

    @SuppressWarnings("SameParameterValue")
    private static final Object onGetCodeErrorAdvice(final RetrieveFirstPresentImpl presenter, final Throwable errorModel, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            doOnGetCodeError(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final Object onCheckCodeSuccessAdvice(final RetrieveFirstPresentImpl presenter, final HttpResultBaseModel resultModel, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            // Same try/catch wrapping as the other advice methods, here for the code-check success
            // path.
            doOnCheckCodeSuccess(presenter, (HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doOnCheckCodeSuccess(final RetrieveFirstPresentImpl presenter, final HttpResultBaseModel resultModel, final JoinPoint point) {
        // A successful check of the code is the only path in this presenter that calls showNext.
        presenter.getView().hideProgress();
        presenter.getView().showNext();
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doOnCheckCodeError(final RetrieveFirstPresentImpl presenter, final Throwable errorModel, final JoinPoint point) {
        // Code-check failure is handled the same way as code-request failure: hide progress and
        // show the derived error message.
        presenter.getView().hideProgress();
        presenter.getView().showError(presenter.getErrorMessage(errorModel));
    }

    @SuppressWarnings("SameParameterValue")
    private static final Object onCheckCodeErrorAdvice(final RetrieveFirstPresentImpl presenter, final Throwable errorModel, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            doOnCheckCodeError(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final Object toGetCodeAdvice(final RetrieveFirstPresentImpl presenter, final String mobile, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            // The String cast takes the first and only JoinPoint argument, the mobile number given
            // to toGetCode.
            doToGetCode(presenter, (String) joinPoint.getArgs()[0], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final Object toShowNextAdvice(final RetrieveFirstPresentImpl presenter, final String mobile, final boolean hasCoded, final String code, final JoinPoint thisJoinPoint, final AspectSafeMVP aspectInstance, final ProceedingJoinPoint joinPoint) {
        Object obj = null;

        try {
            Object[] args = joinPoint.getArgs();
            // Arguments are read in the order packed by toShowNext: mobile, boxed hasCoded, code.
            doToShowNext(presenter, (String) args[0], Conversions.booleanValue(args[1]), (String) args[2], joinPoint);
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }

        return obj;
    }

    @SuppressWarnings("SameParameterValue")
    private static final void doToShowNext(final RetrieveFirstPresentImpl presenter, final String mobile, final boolean hasCoded, final String code, final JoinPoint point) {
        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // message at a time: missing number, wrong length, no code requested yet, then empty code.
        if (StringUtils.isEmpty(mobile)) {
            presenter.getView().showError("请输入手机号");
            return;
        }

        if (mobile.length() != 11) {
            presenter.getView().showError("请输入正确的手机号");
            return;
        }

        // Blocks the check until the caller reports that a code was requested; the caller keeps
        // this flag, and the presenter stores none itself.
        if (!hasCoded) {
            presenter.getView().showError("请先获取验证码");
            return;
        }

        // A null or empty code stops here; no length or format check is made on the code itself.
        if (StringUtils.isEmpty(code)) {
            presenter.getView().showError("请输入验证码");
            return;
        }

        // Sends mobile and code to the backend with the same scheduler setup as the code request,
        // and again overwrites presenter.disposable.
        presenter.disposable = LoginCmd.retrieveCheckCode(mobile, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resultModel -> presenter.onCheckCodeSuccess(resultModel),
                        throwable -> presenter.onCheckCodeError(throwable)
                );

        // Added to the presenter's disposables so an unfinished check can be cancelled along with
        // the presenter.
        presenter.addDisposable(presenter.disposable);
    }
    //</editor-fold>
}
