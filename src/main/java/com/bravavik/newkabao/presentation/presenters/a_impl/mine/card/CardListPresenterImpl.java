/*
 * Implements CardListPresenter by passing the given view to BasePresenterImpl and adds no
 * behaviour beyond what that base class supplies.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.card;

import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CardListPresenter;

public class CardListPresenterImpl extends BasePresenterImpl<CardListPresenter.View> implements CardListPresenter {

    public CardListPresenterImpl(View view) {
        super(view);
    }
}
