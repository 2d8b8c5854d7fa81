/*
 * Base presenter that holds its view weakly and collects Rx subscriptions in one
 * CompositeDisposable. destroy disposes them all and drops the view, and getErrorMessage turns
 * failures into display text, logging out on a 400 error.
 */
package com.bravavik.newkabao.presentation;

import com.bravavik.newkabao.data.response.self.HttpResultException;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenterImpl<V extends BaseView> implements BasePresenter {

    /**
     * Weak, so the presenter does not keep a finished view alive; it is null after destroy.
     */
    private Reference<V> mViewRef;
    /**
     * Holds the latest subscription of a subclass; each request overwrites it, while the composite
     * keeps them all.
     */
    protected Disposable disposable;
    private CompositeDisposable mCompositeDisposable;

    public BasePresenterImpl(V view) {
        mViewRef = new WeakReference<V>(view);
        // This runs before subclass field initialisers, so an override must not rely on them.
        resume();
    }

    protected V getView() {
        return isViewAttached() ? mViewRef.get() : null;
    }

    private boolean isViewAttached() {
        return mViewRef != null && mViewRef.get() != null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void pause() {
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {
        unsubscribe();

        if (mViewRef != null && mViewRef.get() != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        System.gc();
    }

    @Override
    public void addDisposable(Disposable subscription) {
        // A disposed composite disposes anything added to it at once, so a fresh one lets
        // subscriptions made after unsubscribe still run.
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(subscription);

    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public String getErrorMessage(Throwable errorModel) {
        String errMsg ="";
        // A 400 error returns an empty message. The flag is cleared before outLogin, so later 400s
        // skip logout while it stays false. Other failures get a fixed fallback text.
        if (errorModel instanceof HttpResultException){
            if ("400".equals(((HttpResultException) errorModel).getError())
                    ){
                if (Config.isToLogin){
                    Config.isToLogin = false;
                    ActivityManagerUtil.getInstance().outLogin();
                }
            } else {
                errMsg = ((HttpResultException) errorModel).getMsg();
            }
        } else {
            errMsg = "请求异常";
        }
        return errMsg;
    }

}
