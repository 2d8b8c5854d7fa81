/*
 * Binds the views of an IndexContent11Cell ViewHolder from an inflated row. The constructor looks
 * up each required view by id, casts it to its expected type and stores it in the matching holder
 * field, and unbind clears those fields again. The holder's fields must be reachable from this
 * package, and the layout must contain every listed id with the listed view type.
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

public class IndexContent11Cell$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a non-null value marks the bindings as live.
   */
  private IndexContent11Cell.ViewHolder target;

  @UiThread
  public IndexContent11Cell$ViewHolder_ViewBinding(IndexContent11Cell.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so a layout change fails here at binding time rather than as a later
    // null.
    target.tvContentTitle1 = Utils.findRequiredViewAsType(source, R.id.tvContentTitle1, "field 'tvContentTitle1'", TextView.class);
    target.tvContentInfo = Utils.findRequiredViewAsType(source, R.id.tvContentInfo, "field 'tvContentInfo'", TextView.class);
    target.imContent1 = Utils.findRequiredViewAsType(source, R.id.imContent1, "field 'imContent1'", ImageView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.llContent1, "field 'llContent1'", LinearLayout.class);
    target.tvContentTitle2 = Utils.findRequiredViewAsType(source, R.id.tvContentTitle2, "field 'tvContentTitle2'", TextView.class);
    target.tvContentInfo2 = Utils.findRequiredViewAsType(source, R.id.tvContentInfo2, "field 'tvContentInfo2'", TextView.class);
    target.imContentLogo2 = Utils.findRequiredViewAsType(source, R.id.imContentLogo2, "field 'imContentLogo2'", ImageView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.llContent2, "field 'llContent2'", LinearLayout.class);
    target.tvContentTitle3 = Utils.findRequiredViewAsType(source, R.id.tvContentTitle3, "field 'tvContentTitle3'", TextView.class);
    target.tvContentInfo3 = Utils.findRequiredViewAsType(source, R.id.tvContentInfo3, "field 'tvContentInfo3'", TextView.class);
    target.imContentLogo3 = Utils.findRequiredViewAsType(source, R.id.imContentLogo3, "field 'imContentLogo3'", ImageView.class);
    target.llContent3 = Utils.findRequiredViewAsType(source, R.id.llContent3, "field 'llContent3'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent11Cell.ViewHolder target = this.target;
    // A second unbind throws IllegalStateException because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views.
    target.tvContentTitle1 = null;
    target.tvContentInfo = null;
    target.imContent1 = null;
    target.llContent1 = null;
    target.tvContentTitle2 = null;
    target.tvContentInfo2 = null;
    target.imContentLogo2 = null;
    target.llContent2 = null;
    target.tvContentTitle3 = null;
    target.tvContentInfo3 = null;
    target.imContentLogo3 = null;
    target.llContent3 = null;
    target.llContent = null;
  }
}
