/*
 * Fills the thirteen view fields of an IndexContent1Cell.ViewHolder from a row's child views, and
 * later clears them. The constructor finds each id under the source view, casts it to the field's
 * widget type and assigns it straight into the holder. unbind drops the target and nulls the same
 * fields. ButterKnife.bind in the holder's constructor creates this binding once per holder, and
 * unbind may succeed only once afterward.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class IndexContent1Cell$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; unbind sets this to null, which is how a repeated unbind is detected.
   */
  private IndexContent1Cell.ViewHolder target;

  @UiThread
  public IndexContent1Cell$ViewHolder_ViewBinding(IndexContent1Cell.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class, and the quoted field name appears in that error. So a layout change that drops or
    // retypes one of these views fails when the holder is created.
    target.imContent1 = Utils.findRequiredViewAsType(source, R.id.imContent1, "field 'imContent1'", ImageView.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.llContent1, "field 'llContent1'", LinearLayout.class);
    target.imContent2 = Utils.findRequiredViewAsType(source, R.id.imContent2, "field 'imContent2'", ImageView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.llContent2, "field 'llContent2'", LinearLayout.class);
    target.imContent3 = Utils.findRequiredViewAsType(source, R.id.imContent3, "field 'imContent3'", ImageView.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.tvContent3, "field 'tvContent3'", TextView.class);
    target.llContent3 = Utils.findRequiredViewAsType(source, R.id.llContent3, "field 'llContent3'", LinearLayout.class);
    target.imContent4 = Utils.findRequiredViewAsType(source, R.id.imContent4, "field 'imContent4'", ImageView.class);
    target.tvContent4 = Utils.findRequiredViewAsType(source, R.id.tvContent4, "field 'tvContent4'", TextView.class);
    target.llContent4 = Utils.findRequiredViewAsType(source, R.id.llContent4, "field 'llContent4'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent1Cell.ViewHolder target = this.target;
    // A second unbind fails here instead of running again on an already cleared holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the holder no longer references the row's views after unbinding.
    target.imContent1 = null;
    target.tvContent1 = null;
    target.llContent1 = null;
    target.imContent2 = null;
    target.tvContent2 = null;
    target.llContent2 = null;
    target.imContent3 = null;
    target.tvContent3 = null;
    target.llContent3 = null;
    target.imContent4 = null;
    target.tvContent4 = null;
    target.llContent4 = null;
    target.llContent = null;
  }
}
