/*
 * Wires an IndexContent2infoCell.ViewHolder to the views of its row. The constructor looks up
 * seven views by id in the source view and stores them in the holder's fields, and unbind sets
 * those fields back to null. The binding keeps a reference to the holder it filled, and that
 * reference lets unbind run only once.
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

public class IndexContent2infoCell$ViewHolder_ViewBinding implements Unbinder {
  private IndexContent2infoCell.ViewHolder target;

  @UiThread
  public IndexContent2infoCell$ViewHolder_ViewBinding(IndexContent2infoCell.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception that names the field if the id is absent or the
    // view is of another type, so the layout must hold all seven ids with these widget types.
    target.imLogo = Utils.findRequiredViewAsType(source, R.id.imLogo, "field 'imLogo'", ImageView.class);
    target.tvContentTitle = Utils.findRequiredViewAsType(source, R.id.tvContentTitle, "field 'tvContentTitle'", TextView.class);
    target.tvContentTitle1 = Utils.findRequiredViewAsType(source, R.id.tvContentTitle1, "field 'tvContentTitle1'", TextView.class);
    target.tvContentInfo = Utils.findRequiredViewAsType(source, R.id.tvContentInfo, "field 'tvContentInfo'", TextView.class);
    target.tvContentInfo1 = Utils.findRequiredViewAsType(source, R.id.tvContentInfo1, "field 'tvContentInfo1'", TextView.class);
    target.tvContentInfo2 = Utils.findRequiredViewAsType(source, R.id.tvContentInfo2, "field 'tvContentInfo2'", TextView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent2infoCell.ViewHolder target = this.target;
    // Reading and nulling this.target before clearing the fields makes a second unbind throw at
    // once, rather than clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imLogo = null;
    target.tvContentTitle = null;
    target.tvContentTitle1 = null;
    target.tvContentInfo = null;
    target.tvContentInfo1 = null;
    target.tvContentInfo2 = null;
    target.llContent = null;
  }
}
