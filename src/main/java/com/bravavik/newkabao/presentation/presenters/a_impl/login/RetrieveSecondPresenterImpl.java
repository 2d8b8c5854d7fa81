/*
 * Validates a new password and its confirmation for a mobile number, submits a reset request, and
 * reports progress, success or error to the view. toResetPwd checks the inputs in a fixed order
 * and stops at the first failure with an error message. When all checks pass, it shows progress
 * and runs LoginCmd.resetPwd on an io thread. Results arrive on the Android main thread through
 * the two Consumer classes, and the subscription is registered with the base presenter. toResetPwd
 * and both result handlers run inside AspectSafeMVP around advice, which logs any throwable
 * instead of propagating it.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.login;

import com.bravavik.newkabao.domain.cmd.LoginCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.login.RetrieveSecondPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class RetrieveSecondPresenterImpl extends BasePresenterImpl<RetrieveSecondPresenter.View> implements RetrieveSecondPresenter {
    /**
     * Static join point descriptors for toResetPwd and the two result handlers. ajc$preClinit
     * fills them before any method can build a join point from them.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private static JoinPoint.StaticPart ajc$tjp_2 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("RetrieveSecondPresenterImpl.java", RetrieveSecondPresenterImpl.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "toResetPwd",
                "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl",
                "java.lang.String:java.lang.String:java.lang.String", "mobile:pwd:pwdRe", "", "void"), 25);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1010", "lambda$toResetPwd$1$RetrieveSecondPresenterImpl",
                "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl",
                "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 56);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1010", "lambda$toResetPwd$0$RetrieveSecondPresenterImpl",
                "com.bravavik.newkabao.presentation.presenters.a_impl.login.RetrieveSecondPresenterImpl",
                "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 51);
    }

    public RetrieveSecondPresenterImpl(RetrieveSecondPresenter.View view) {
        super(view);
    }

    /**
     * Called by RetrieveSecondPresenterImpl$$Lambda$0 on the main thread when the reset succeeds.
     * It is package-private so that class can reach it.
     */
    final void onResetPwdSuccess(HttpResultBaseModel resultModel) throws Exception {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, resultModel);
        lambda$toResetPwd$0$RetrieveSecondPresenterImpl_aroundBody5$advice(this, resultModel, point,
                AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Called by RetrieveSecondPresenterImpl$$Lambda$1 when the reset stream fails.
     */
    final void onResetPwdError(Throwable errorModel) throws Exception {
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, errorModel);
        lambda$toResetPwd$1$RetrieveSecondPresenterImpl_aroundBody3$advice(this, errorModel, point,
                AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
    }

    @Override
    public void toResetPwd(String mobile, String pwd, String pwdRe) {
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{mobile, pwd, pwdRe});
        toResetPwd_aroundBody1$advice(this, mobile, pwd, pwdRe, point, AspectSafeMVP.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    private static final void toResetPwd_aroundBody0(RetrieveSecondPresenterImpl ajc$this, String mobile, String pwd,
            String pwdRe, JoinPoint point) {
        // The checks run in this order, so with pwd empty and pwdRe different, only the
        // empty-password message is shown.
        if (StringUtils.isEmpty(pwd)) {
            ajc$this.getView().showError("请输入密码");
            return;
        }
        // Only a lower bound is checked here: a 7-character pwd stops with the length message,
        // while 8 or more characters continue.
        if (pwd.length() < 8) {
            ajc$this.getView().showError("请输入8-16位密码");
            return;
        }
        if (StringUtils.isEmpty(pwdRe)) {
            ajc$this.getView().showError("请再次输入密码");
            return;
        }
        // This is reached only when both values are non-empty. equals is case-sensitive, so
        // "Abc12345" and "abc12345" fail this check.
        if (!pwd.equals(pwdRe)) {
            ajc$this.getView().showError("两次密码输入不一致");
            return;
        }
        // Progress is shown only after validation passes, and each result handler hides it again
        // before telling the view the outcome.
        ajc$this.getView().showProgress("密码重置中");
        // mobile is passed on without any check in this method. The subscription is kept in the
        // field and also handed to addDisposable, so a later call overwrites the field while the
        // earlier subscription stays registered.
        ajc$this.disposable = LoginCmd.resetPwd(mobile, pwd)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RetrieveSecondPresenterImpl$$Lambda$0(ajc$this),
                        new RetrieveSecondPresenterImpl$$Lambda$1(ajc$this));
        ajc$this.addDisposable(ajc$this.disposable);
    }

    // Around advice: runs the body and logs any throwable instead of propagating it.
    private static final Object lambda$toResetPwd$0$RetrieveSecondPresenterImpl_aroundBody5$advice(RetrieveSecondPresenterImpl ajc$this,
            HttpResultBaseModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP ajc$aspectInstance,
            ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            lambda$toResetPwd$0$RetrieveSecondPresenterImpl_aroundBody4(ajc$this,
                    (HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    // Around advice: runs the body and logs any throwable instead of propagating it.
    private static final Object lambda$toResetPwd$1$RetrieveSecondPresenterImpl_aroundBody3$advice(RetrieveSecondPresenterImpl ajc$this,
            Throwable errorModel, JoinPoint thisJoinPoint, AspectSafeMVP ajc$aspectInstance,
            ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            lambda$toResetPwd$1$RetrieveSecondPresenterImpl_aroundBody2(ajc$this, (Throwable) joinPoint.getArgs()[0],
                    joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    // Around advice: runs the body and logs any throwable instead of propagating it.
    private static final Object toResetPwd_aroundBody1$advice(RetrieveSecondPresenterImpl ajc$this, String mobile,
            String pwd, String pwdRe, JoinPoint thisJoinPoint, AspectSafeMVP ajc$aspectInstance,
            ProceedingJoinPoint joinPoint) {
        Object result = null;
        try {
            // The arguments are unpacked in the same order, mobile, pwd and pwdRe, in which
            // toResetPwd packed them into the join point.
            Object[] args = joinPoint.getArgs();
            toResetPwd_aroundBody0(ajc$this, (String) args[0], (String) args[1], (String) args[2], joinPoint);
            result = null;
        } catch (Throwable e) {
            Logger.e("AspectSafeMVP", e.getMessage());
        }
        return result;
    }

    /**
     * On success, progress is hidden and the view is notified; the contents of resultModel are not
     * inspected.
     */
    private static final void lambda$toResetPwd$0$RetrieveSecondPresenterImpl_aroundBody4(RetrieveSecondPresenterImpl ajc$this,
            HttpResultBaseModel resultModel, JoinPoint point) {
        ajc$this.getView().hideProgress();
        ajc$this.getView().resetPwdSuc();
    }

    private static final void lambda$toResetPwd$1$RetrieveSecondPresenterImpl_aroundBody2(RetrieveSecondPresenterImpl ajc$this,
            Throwable errorModel, JoinPoint point) {
        ajc$this.getView().hideProgress();
        // The view message comes from the base presenter's getErrorMessage for this throwable,
        // shown after the progress indicator is hidden.
        ajc$this.getView().showError(ajc$this.getErrorMessage(errorModel));
    }
}
