/*
 * Connects the six views of a MineCell row to the fields of a MineCell.ViewHolder, and later
 * detaches them. The constructor looks up each id inside the given source view and stores the
 * result in the holder. unbind nulls the same fields, and it works only once, because it clears
 * its own target reference first.
 */
package com.bravavik.newkabao.view.cell.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class MineCell$ViewHolder_ViewBinding implements Unbinder {
  private MineCell.ViewHolder target;

  @UiThread
  public MineCell$ViewHolder_ViewBinding(MineCell.ViewHolder target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent from the source. The quoted field name is used
    // in that error message.
    target.ivMineIcon = Utils.findRequiredViewAsType(source, R.id.iv_mineIcon, "field 'ivMineIcon'", ImageView.class);
    target.tvMineTitle = Utils.findRequiredViewAsType(source, R.id.tv_mineTitle, "field 'tvMineTitle'", TextView.class);
    target.tvMineContent = Utils.findRequiredViewAsType(source, R.id.tv_mineContent, "field 'tvMineContent'", TextView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rlInfo, "field 'rlInfo'", RelativeLayout.class);
    // The two spacers are kept as plain Views, so no type check is made for them.
    target.vSpace = Utils.findRequiredView(source, R.id.v_space, "field 'vSpace'");
    target.vSpace2 = Utils.findRequiredView(source, R.id.v_space2, "field 'vSpace2'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MineCell.ViewHolder target = this.target;
    // A second unbind call lands here, because the previous call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMineIcon = null;
    target.tvMineTitle = null;
    target.tvMineContent = null;
    target.rlInfo = null;
    target.vSpace = null;
    target.vSpace2 = null;
  }
}
