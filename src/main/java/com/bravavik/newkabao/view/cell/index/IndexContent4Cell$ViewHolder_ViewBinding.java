/*
 * Wires an IndexContent4Cell.ViewHolder to its views. The constructor finds seven views by id in
 * the source view and assigns them to the holder: an image, a text and a container for each of two
 * ad slots, plus an outer container. unbind nulls those fields, and the stored target lets it run
 * only once.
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

public class IndexContent4Cell$ViewHolder_ViewBinding implements Unbinder {
  private IndexContent4Cell.ViewHolder target;

  @UiThread
  public IndexContent4Cell$ViewHolder_ViewBinding(IndexContent4Cell.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or holds another widget
    // type there.
    target.imContent1 = Utils.findRequiredViewAsType(source, R.id.imContent1, "field 'imContent1'", ImageView.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.llContent1 = Utils.findRequiredViewAsType(source, R.id.llContent1, "field 'llContent1'", LinearLayout.class);
    target.imContent2 = Utils.findRequiredViewAsType(source, R.id.imContent2, "field 'imContent2'", ImageView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.llContent2 = Utils.findRequiredViewAsType(source, R.id.llContent2, "field 'llContent2'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexContent4Cell.ViewHolder target = this.target;
    // A second call fails here with IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imContent1 = null;
    target.tvContent1 = null;
    target.llContent1 = null;
    target.imContent2 = null;
    target.tvContent2 = null;
    target.llContent2 = null;
    target.llContent = null;
  }
}
