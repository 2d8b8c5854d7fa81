/*
 * Attaches the five views of a MachineShopRecordCell row (the logo image, the name, time and
 * number texts, and the status label) to the matching ViewHolder fields. The constructor finds
 * each one in the source view and checks its type. unbind drops the target reference first, then
 * nulls every field, so a second call throws instead of repeating the work.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class MachineShopRecordCell$ViewHolder_ViewBinding implements Unbinder {
  private MachineShopRecordCell.ViewHolder target;

  @UiThread
  public MachineShopRecordCell$ViewHolder_ViewBinding(MachineShopRecordCell.ViewHolder target,
      View source) {
    this.target = target;

    // The ImageView cast is checked, and the lookup throws if the id is missing.
    target.imMachineLogo = Utils.findRequiredViewAsType(source, R.id.imMachineLogo, "field 'imMachineLogo'", ImageView.class);
    target.tvMachineName = Utils.findRequiredViewAsType(source, R.id.tvMachineName, "field 'tvMachineName'", TextView.class);
    target.tvMachineTime = Utils.findRequiredViewAsType(source, R.id.tvMachineTime, "field 'tvMachineTime'", TextView.class);
    target.tvMachineNum = Utils.findRequiredViewAsType(source, R.id.tvMachineNum, "field 'tvMachineNum'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MachineShopRecordCell.ViewHolder target = this.target;
    // The reference was already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imMachineLogo = null;
    target.tvMachineName = null;
    target.tvMachineTime = null;
    target.tvMachineNum = null;
    target.tvStatus = null;
  }
}
