/*
 * Binds SignActivity to its layout. The views with ids tv_amount and tablet_view go into the
 * fields tvAmount and tabletView. Four further views (bt_cancle, bt_reset, bt_ok and ib_return)
 * get only click listeners, each calling onViewClicked(View) with the tapped view. The activity
 * has no fields for those four, so this object's view fields are the only references unbind uses
 * to detach them.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  private View view2131231045;
  private View view2131231046;
  private View view2131231047;
  private View view2131231048;

  @UiThread
  public SignActivity_ViewBinding(SignActivity target) {
    // Lookups start from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignActivity_ViewBinding(final SignActivity target, View source) {
    this.target = target;

    View view;
    // The resource ids use underscores while the field names use camel case. On a failed lookup,
    // the description string reports the field name.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
    target.tabletView = Utils.findRequiredViewAsType(source, R.id.tablet_view, "field 'tabletView'", FrameLayout.class);
    // This view is bound for its click only, so no cast is made and the description names only the
    // method.
    view = Utils.findRequiredView(source, R.id.bt_cancle, "method 'onViewClicked'");
    view2131231045 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_reset, "method 'onViewClicked'");
    view2131231046 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_ok, "method 'onViewClicked'");
    view2131231047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_return, "method 'onViewClicked'");
    view2131231048 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignActivity target = this.target;
    // target was cleared by the first unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two field-bound views are nulled on the activity. The four click-only views are
    // released through this object's own fields below.
    target.tvAmount = null;
    target.tabletView = null;

    view2131231045.setOnClickListener(null);
    view2131231045 = null;
    view2131231046.setOnClickListener(null);
    view2131231046 = null;
    view2131231047.setOnClickListener(null);
    view2131231047 = null;
    view2131231048.setOnClickListener(null);
    view2131231048 = null;
  }
}
