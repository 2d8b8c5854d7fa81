/*
 * Lifecycle hooks plus a registry that ties Rx subscriptions to a presenter.
 */
package com.bravavik.newkabao.presentation;

import io.reactivex.disposables.Disposable;

public interface BasePresenter {
    void resume();
    void pause();
    void stop();
    void destroy();

    void addDisposable(Disposable subscription);
    void unsubscribe();
}
