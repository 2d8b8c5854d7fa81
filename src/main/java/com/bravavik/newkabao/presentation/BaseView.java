/*
 * Callbacks a presenter uses to show or hide progress and errors.
 */
package com.bravavik.newkabao.presentation;

public interface BaseView {
    void showProgress(String msg);
    void hideProgress();
    void showError(String msg);
}
