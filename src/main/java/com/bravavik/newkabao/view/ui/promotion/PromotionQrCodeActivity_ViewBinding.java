/*
 * Wires PromotionQrCodeActivity's views to its fields and routes taps on btnLeft to onViewClicked.
 * The constructor finds each view by id under a root view and fails if one is absent or of the
 * wrong type. unbind clears those fields and the click listener, and may run only once per
 * binding.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class PromotionQrCodeActivity_ViewBinding implements Unbinder {
  private PromotionQrCodeActivity target;

  /**
   * Kept so unbind can detach the click listener set on btnLeft.
   */
  private View view2131230833;

  @UiThread
  public PromotionQrCodeActivity_ViewBinding(PromotionQrCodeActivity target) {
    // Searches the window's decor view, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionQrCodeActivity_ViewBinding(final PromotionQrCodeActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field and method and appear in the error thrown when the id
    // is not found.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230833 = view;
    // The debouncing listener filters rapid repeat clicks before doClick forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imQrCode = Utils.findRequiredViewAsType(source, R.id.imQrCode, "field 'imQrCode'", ImageView.class);
    target.tvShowTip = Utils.findRequiredViewAsType(source, R.id.tvShowTip, "field 'tvShowTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionQrCodeActivity target = this.target;
    // target is nulled below, so a second unbind on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.imQrCode = null;
    target.tvShowTip = null;

    // Removing the listener drops the anonymous listener's reference to the activity.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
  }
}
