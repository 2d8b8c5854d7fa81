/*
 * Attaches the single tip TextView of a MachineManageTipCell row to its ViewHolder, and detaches
 * it again. unbind clears the stored target before nulling the field, so it can run only once.
 */
package com.bravavik.newkabao.view.cell.mine.machine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class MachineManageTipCell$ViewHolder_ViewBinding implements Unbinder {
  private MachineManageTipCell.ViewHolder target;

  @UiThread
  public MachineManageTipCell$ViewHolder_ViewBinding(MachineManageTipCell.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup throws if tvTip is missing from the source view or is not a TextView.
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MachineManageTipCell.ViewHolder target = this.target;
    // A repeated unbind fails here rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTip = null;
  }
}
