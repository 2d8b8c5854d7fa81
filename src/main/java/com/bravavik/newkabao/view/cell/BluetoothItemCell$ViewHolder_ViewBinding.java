/*
 * Links BluetoothItemCell.ViewHolder's tvItem field to its view in the row layout and clears that
 * link on unbind.
 */
package com.bravavik.newkabao.view.cell;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class BluetoothItemCell$ViewHolder_ViewBinding implements Unbinder {
  private BluetoothItemCell.ViewHolder target;

  @UiThread
  public BluetoothItemCell$ViewHolder_ViewBinding(BluetoothItemCell.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout has no tvItem view or that view is not a TextView.
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BluetoothItemCell.ViewHolder target = this.target;
    // A second unbind call lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
  }
}
