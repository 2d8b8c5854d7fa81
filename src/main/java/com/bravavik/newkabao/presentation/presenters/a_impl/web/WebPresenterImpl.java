/*
 * Ties WebPresenter to its View and adds no behaviour beyond BasePresenterImpl.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.web;

import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.web.WebPresenter;

public class WebPresenterImpl extends BasePresenterImpl<WebPresenter.View> implements WebPresenter {
    /**
     * Passes the view unchanged to the base constructor.
     */
    public WebPresenterImpl(WebPresenter.View view) {
        super(view);
    }
}
