/*
 * Looks up each view that the cell's ViewHolder needs, by resource id, in an inflated item view
 * and stores it in the holder's fields; unbind later sets those fields back to null. The
 * constructor runs once per holder before any field is read. Unbind may run only once, because a
 * second call finds the target already null and throws.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class IndexContent5Cell$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in. Unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private IndexContent5Cell.ViewHolder target;

  @UiThread
  public IndexContent5Cell$ViewHolder_ViewBinding(IndexContent5Cell.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another class, fails here with the
    // quoted field name in the message instead of leaving a null field.
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.tvContent1Tip = Utils.findRequiredViewAsType(source, R.id.tvContent1Tip, "field 'tvContent1Tip'", TextView.class);
    target.imContent1 = Utils.findRequiredViewAsType(source, R.id.imContent1, "field 'imContent1'", ImageView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.llContent1, "field 'llContent1'", CardView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.tvContent2Tip = Utils.findRequiredViewAsType(source, R.id.tvContent2Tip, "field 'tvContent2Tip'", TextView.class);
    target.imContent2 = Utils.findRequiredViewAsType(source, R.id.imContent2, "field 'imContent2'", ImageView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.llContent2, "field 'llContent2'", CardView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent5Cell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer refers to the holder and any later
    // unbind throws.
    this.target = null;

    target.tvContentTitle = null;
    target.tvContent1 = null;
    target.tvContent1Tip = null;
    target.imContent1 = null;
    target.llContent1 = null;
    target.tvContent2 = null;
    target.tvContent2Tip = null;
    target.imContent2 = null;
    target.llContent2 = null;
    target.llContent = null;
  }
}
