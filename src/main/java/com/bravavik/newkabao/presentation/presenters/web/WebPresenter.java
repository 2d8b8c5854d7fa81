/*
 * Empty presenter and view contracts that add no members to BasePresenter and BaseView.
 */
package com.bravavik.newkabao.presentation.presenters.web;

import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;

public interface WebPresenter extends BasePresenter {

  interface View extends BaseView {

  }
}
