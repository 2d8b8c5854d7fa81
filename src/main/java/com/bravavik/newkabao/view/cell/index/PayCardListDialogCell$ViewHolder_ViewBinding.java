/*
 * Looks up the bank logo, card text and card frame views of a pay-card item and stores them in the
 * holder's fields, then clears those fields on unbind.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class PayCardListDialogCell$ViewHolder_ViewBinding implements Unbinder {
  private PayCardListDialogCell.ViewHolder target;

  @UiThread
  public PayCardListDialogCell$ViewHolder_ViewBinding(PayCardListDialogCell.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at once if the layout lacks the id or the view has another type, so a
    // broken layout shows up when the holder is created.
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvCardInfo = Utils.findRequiredViewAsType(source, R.id.tvCardInfo, "field 'tvCardInfo'", TextView.class);
    target.frameCard = Utils.findRequiredViewAsType(source, R.id.frameCard, "field 'frameCard'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayCardListDialogCell.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a later unbind throw instead of clearing twice.
    this.target = null;

    target.imBankLogo = null;
    target.tvCardInfo = null;
    target.frameCard = null;
  }
}
