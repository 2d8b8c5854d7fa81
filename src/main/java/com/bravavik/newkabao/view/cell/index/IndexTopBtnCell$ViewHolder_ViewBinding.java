/*
 * Connects the ImageView with id btnImg in a top-button item layout to the holder's btnImg field,
 * and clears that field again on unbind.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class IndexTopBtnCell$ViewHolder_ViewBinding implements Unbinder {
  private IndexTopBtnCell.ViewHolder target;

  @UiThread
  public IndexTopBtnCell$ViewHolder_ViewBinding(IndexTopBtnCell.ViewHolder target, View source) {
    this.target = target;

    // Fails at once if the inflated item lacks a view with this id or that view is not an
    // ImageView.
    target.btnImg = Utils.findRequiredViewAsType(source, R.id.btnImg, "field 'btnImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexTopBtnCell.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so the bindings are released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnImg = null;
  }
}
