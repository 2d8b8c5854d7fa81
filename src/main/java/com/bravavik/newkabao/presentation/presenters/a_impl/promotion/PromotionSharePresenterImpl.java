/*
 * Loads a promotion share link and drives a progress/error/success view around the request.
 * getSharePromotionInfo checks connectivity, shows progress and subscribes to the command; the
 * result returns on the main thread to onShareLinkLoaded or onShareLinkError, and each hides the
 * progress before reporting. Each of the three entry points builds an AspectJ join point from a
 * static part created at class load and passes it to its advice method, which calls the matching
 * Body method. The view and the subscription are shared through the base presenter.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import com.bravavik.newkabao.domain.cmd.PromotionCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareLinkBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionSharePresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PromotionSharePresenterImpl extends BasePresenterImpl<PromotionSharePresenter.View>
        implements PromotionSharePresenter {

    public PromotionSharePresenterImpl(View view) {
        super(view);
    }

    // Each entry point runs its body through an AspectSafeMVP around-advice that logs failures instead of propagating them.
    private static JoinPoint.StaticPart getSharePromotionInfoPoint;

    private final static void getSharePromotionInfoBody(PromotionSharePresenterImpl presenter, JoinPoint joinPoint){
        // When offline the view gets only an error: no progress is shown and no request starts, so
        // nothing later needs to hide a progress indicator.
        if(!NetworkUtil.isConnected()){
            presenter.getView().showError("网络异常");
            return;
        }

        // Progress is shown before subscribing, and both callbacks call hideProgress as their
        // first step, so any answer from the command clears it.
        presenter.getView().showProgress("加载中");
        // The request runs on the io scheduler and the callbacks run on the Android main thread,
        // because they touch the view.
        presenter.disposable = PromotionCmd.getShareLinkInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        resultModel -> presenter.onShareLinkLoaded((HttpResultModel<PromotionShareLinkBean>) resultModel),
                        errorModel -> presenter.onShareLinkError(errorModel)
                );
        // The field keeps only the latest subscription and is overwritten on every call; earlier
        // ones are reachable only through what addDisposable keeps.
        presenter.addDisposable(presenter.disposable);
    }
    private static final Object getSharePromotionInfoAdvice(PromotionSharePresenterImpl presenter, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint){
        // The advice always returns null and catches every Throwable, including ones thrown by the
        // view, so none reaches the Rx error path. The logged message can be null.
        try{
            proceedingJoinPoint.getArgs();
            getSharePromotionInfoBody(presenter,proceedingJoinPoint);
        }catch(Throwable throwable){
            Logger.e("AspectSafeMVP", throwable.getMessage());
        }
        return null;
    }

    @Override
    public void getSharePromotionInfo() {
        // The join point uses this as both this and target and carries no arguments.
        JoinPoint joinPoint = Factory.makeJP(getSharePromotionInfoPoint, this,this);

        getSharePromotionInfoAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    private static JoinPoint.StaticPart onShareLinkLoadedPoint;

    private final static void onShareLinkLoadedBody(PromotionSharePresenterImpl presenter, HttpResultModel<PromotionShareLinkBean> resultModel, JoinPoint joinPoint){
        presenter.getView().hideProgress();
        // A reply whose respData is null counts as a data error, not as a success.
        if (resultModel.getRespData() != null) {
            presenter.getView().getSharePromotionInfoSuc(resultModel.getRespData());
        } else {
            presenter.getView().showError("数据异常");
        }
    }
    private static final Object onShareLinkLoadedAdvice(PromotionSharePresenterImpl presenter, HttpResultModel<PromotionShareLinkBean> resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint){
        try{
            // The result is read back from the join point's first argument, which is the same
            // resultModel that onShareLinkLoaded put into it.
            onShareLinkLoadedBody(presenter,(HttpResultModel<PromotionShareLinkBean>) proceedingJoinPoint.getArgs()[0],proceedingJoinPoint);
        }catch(Throwable throwable){
            Logger.e("AspectSafeMVP", throwable.getMessage());
        }
        return null;
    }
    /**
     * The throws Exception clause lets this method be called from the subscribe lambdas.
     */
    final void onShareLinkLoaded(HttpResultModel<PromotionShareLinkBean> resultModel) throws Exception {
        JoinPoint joinPoint = Factory.makeJP(onShareLinkLoadedPoint, this,this,resultModel);

        onShareLinkLoadedAdvice(this, resultModel,joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    private static JoinPoint.StaticPart onShareLinkErrorPoint;
    private final static void onShareLinkErrorBody(PromotionSharePresenterImpl presenter, Throwable errorModel, JoinPoint joinPoint){
        presenter.getView().hideProgress();
        // The text comes from the base presenter's getErrorMessage, not from the Throwable
        // directly.
        presenter.getView().showError(presenter.getErrorMessage(errorModel));
    }
    private static final Object onShareLinkErrorAdvice(PromotionSharePresenterImpl presenter, Throwable errorModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint proceedingJoinPoint){
        try{
            // As in the success path, the Throwable is taken from the join point's first argument.
            onShareLinkErrorBody(presenter,(Throwable) proceedingJoinPoint.getArgs()[0],proceedingJoinPoint);
        }catch(Throwable throwable){
            Logger.e("AspectSafeMVP", throwable.getMessage());
        }
        return null;
    }
    final void onShareLinkError(Throwable errorModel) throws Exception {
        JoinPoint joinPoint = Factory.makeJP(onShareLinkErrorPoint, this,this,errorModel);

        onShareLinkErrorAdvice(this, errorModel,joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // The static parts must be built before any entry point runs; otherwise makeJP would get a
        // null static part.
        ajc$preClinit();
    }
    private static void ajc$preClinit() {
        Factory factory = new Factory("PromotionSharePresenterImpl.java", PromotionSharePresenterImpl.class);
        getSharePromotionInfoPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getSharePromotionInfo", "com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionSharePresenterImpl", "", "", "", "void"), 22);
        // These two signatures name the subscribe lambdas of getSharePromotionInfo, not
        // onShareLinkError and onShareLinkLoaded, so advice that reads the signature sees the
        // lambda names.
        onShareLinkErrorPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getSharePromotionInfo$1$PromotionSharePresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionSharePresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 40);
        onShareLinkLoadedPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getSharePromotionInfo$0$PromotionSharePresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionSharePresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 33);
    }
}
