/*
 * Binds the shop cell's view holder to its layout. The constructor finds each of nine required
 * views by id and stores them in the holder's fields, and unbind drops those references again.
 * Each lookup goes through ButterKnife's Utils.findRequiredViewAsType, which fails at construction
 * if a view is missing or of another type. The error message names the field using the description
 * string.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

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

public class MachineShopCell$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private MachineShopCell.ViewHolder target;

  @UiThread
  public MachineShopCell$ViewHolder_ViewBinding(MachineShopCell.ViewHolder target, View source) {
    this.target = target;

    target.imMachineLogo = Utils.findRequiredViewAsType(source, R.id.imMachineLogo, "field 'imMachineLogo'", ImageView.class);
    target.tvMachine = Utils.findRequiredViewAsType(source, R.id.tvMachine, "field 'tvMachine'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.imAdd = Utils.findRequiredViewAsType(source, R.id.imAdd, "field 'imAdd'", ImageView.class);
    target.imCut = Utils.findRequiredViewAsType(source, R.id.imCut, "field 'imCut'", ImageView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.llNum = Utils.findRequiredViewAsType(source, R.id.llNum, "field 'llNum'", LinearLayout.class);
    target.imSelect = Utils.findRequiredViewAsType(source, R.id.imSelect, "field 'imSelect'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MachineShopCell.ViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing, so each binding is released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object no longer references the holder even while its
    // views are being nulled.
    this.target = null;

    target.imMachineLogo = null;
    target.tvMachine = null;
    target.tvPrice = null;
    target.imAdd = null;
    target.imCut = null;
    target.tvNum = null;
    target.llNum = null;
    target.imSelect = null;
    target.cardView = null;
  }
}
