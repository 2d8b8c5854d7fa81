/*
 * Binds a PromotionFragment's tvTitle, btnConfirm and imQrCode to its fields and sends btnConfirm
 * clicks to the fragment's no-argument onViewClicked(). Unlike the activity bindings there is no
 * single-argument constructor, so the caller must pass the fragment's own view as source. unbind
 * clears the three fields and the one listener, and throws if called again.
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

public class PromotionFragment_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind; a null here marks the binding as already cleared.
   */
  private PromotionFragment target;

  private View view2131230939;

  @UiThread
  public PromotionFragment_ViewBinding(final PromotionFragment target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
    // btnConfirm is cast to ImageView here, so the layout must use an ImageView or a subclass for
    // it.
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", ImageView.class);
    view2131230939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes no view argument, since btnConfirm is the only clickable view it
        // serves.
        target.onViewClicked();
      }
    });
    target.imQrCode = Utils.findRequiredViewAsType(source, R.id.imQrCode, "field 'imQrCode'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionFragment target = this.target;
    // Throws on a second call because the first unbind already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btnConfirm = null;
    target.imQrCode = null;

    view2131230939.setOnClickListener(null);
    view2131230939 = null;
  }
}
