/*
 * Binds the five views of an IndexContent9Cell.ViewHolder by resource id when constructed, and
 * sets them back to null on unbind. Each lookup is required and typed, so a missing id fails
 * during construction, and here llContent must be a FrameLayout. The target reference marks
 * whether bindings are live: unbind clears it first, so a second call throws.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class IndexContent9Cell$ViewHolder_ViewBinding implements Unbinder {
  private IndexContent9Cell.ViewHolder target;

  @UiThread
  public IndexContent9Cell$ViewHolder_ViewBinding(IndexContent9Cell.ViewHolder target,
      View source) {
    this.target = target;

    target.tvContentTip = Utils.findRequiredViewAsType(source, R.id.tvContentTip, "field 'tvContentTip'", TextView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.tvContentInfo = Utils.findRequiredViewAsType(source, R.id.tvContentInfo, "field 'tvContentInfo'", TextView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    // Unlike the eighth cell's binding, this one expects a FrameLayout for this id.
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent9Cell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvContentTip = null;
    target.tvContentTitle = null;
    target.tvContentInfo = null;
    target.btnConfirm = null;
    target.llContent = null;
  }
}
