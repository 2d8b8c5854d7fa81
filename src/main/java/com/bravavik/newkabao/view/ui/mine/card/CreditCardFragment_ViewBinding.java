/*
 * Binds the six @BindView fields of CreditCardFragment to views found by id under a layout root,
 * and clears them again on unbind. The constructor looks up each id with findRequiredViewAsType,
 * which throws if a view is missing or has the wrong type. The ids and classes here must therefore
 * match both the fragment's fields and the layout. unbind may be called once per binding.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class CreditCardFragment_ViewBinding implements Unbinder {
  private CreditCardFragment target;

  @UiThread
  public CreditCardFragment_ViewBinding(CreditCardFragment target, View source) {
    this.target = target;

    // The field description string is used only in the error message when a lookup or cast fails.
    target.rvCredit = Utils.findRequiredViewAsType(source, R.id.rv_credit, "field 'rvCredit'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
    target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
    target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditCardFragment target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the fragment holds no references to the old view tree after unbind.
    target.rvCredit = null;
    target.emptyView = null;
    target.tvEmptyTip = null;
    target.btnReConfirm = null;
    target.imNull = null;
    target.loadView = null;
  }
}
