/*
 * Looks up each view of an IndexContent8Cell.ViewHolder by its resource id in the given root view,
 * stores it in the matching holder field, and sets those fields back to null on unbind. The
 * constructor binds all twelve views at once and keeps the holder as target. Each lookup is
 * required and typed, so a layout that lacks one of the ids, or holds a view of another class
 * there, fails in the constructor instead of leaving a null field. Only one unbind is allowed,
 * because the first one clears target.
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

public class IndexContent8Cell$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. It is null after unbind, which is how a second unbind is detected.
   */
  private IndexContent8Cell.ViewHolder target;

  @UiThread
  public IndexContent8Cell$ViewHolder_ViewBinding(IndexContent8Cell.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name only appears in the error raised when the id is missing or the view
    // has the wrong type.
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.imContent1 = Utils.findRequiredViewAsType(source, R.id.imContent1, "field 'imContent1'", ImageView.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.llContent1, "field 'llContent1'", LinearLayout.class);
    target.imContent2 = Utils.findRequiredViewAsType(source, R.id.imContent2, "field 'imContent2'", ImageView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.llContent2, "field 'llContent2'", LinearLayout.class);
    target.imContent3 = Utils.findRequiredViewAsType(source, R.id.imContent3, "field 'imContent3'", ImageView.class);
    target.tvContent3 = Utils.findRequiredViewAsType(source, R.id.tvContent3, "field 'tvContent3'", TextView.class);
    target.llContent3 = Utils.findRequiredViewAsType(source, R.id.llContent3, "field 'llContent3'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Target is copied to a local before the field is cleared, so the holder's views can still be
    // nulled below.
    IndexContent8Cell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the views means a repeated call throws above rather than
    // running again.
    this.target = null;

    target.tvContentTitle = null;
    target.imContent1 = null;
    target.tvContent1 = null;
    target.llContent1 = null;
    target.imContent2 = null;
    target.tvContent2 = null;
    target.llContent2 = null;
    target.imContent3 = null;
    target.tvContent3 = null;
    target.llContent3 = null;
    target.btnConfirm = null;
    target.llContent = null;
  }
}
