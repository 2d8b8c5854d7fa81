/*
 * Binds the imIcon, tvTip, btnConfirmSolid and btnConfirmHollow views of LoginIndexActivity into
 * its fields. Clicks on btnConfirmSolid, btnConfirmHollow and btnForgetPwd go to
 * onViewClicked(View), which receives the tapped view so it can tell them apart. btnForgetPwd has
 * no field and is kept only in view2131230948, for unbind.
 */
package com.bravavik.newkabao.view.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class LoginIndexActivity_ViewBinding implements Unbinder {
  private LoginIndexActivity target;

  private View view2131230894;
  private View view2131230950;
  private View view2131230948;

  @UiThread
  public LoginIndexActivity_ViewBinding(LoginIndexActivity target) {
    // Lookups start from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginIndexActivity_ViewBinding(final LoginIndexActivity target, View source) {
    this.target = target;

    View view;
    // These display-only views are looked up and type-checked, with no listener.
    target.imIcon = Utils.findRequiredViewAsType(source, R.id.imIcon, "field 'imIcon'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    // Both confirm buttons are TextViews that get a field and a listener. The debounce stops a
    // quick double tap from reaching onViewClicked twice.
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConfirmHollow, "field 'btnConfirmHollow' and method 'onViewClicked'");
    target.btnConfirmHollow = Utils.castView(view, R.id.btnConfirmHollow, "field 'btnConfirmHollow'", TextView.class);
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is click-only, so no cast is made and nothing is stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnForgetPwd, "method 'onViewClicked'");
    view2131230948 = view;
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
    LoginIndexActivity target = this.target;
    // The first unbind cleared target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imIcon = null;
    target.tvTip = null;
    target.btnConfirmSolid = null;
    target.btnConfirmHollow = null;

    // Each listener is detached before its view reference is dropped, because the listener holds
    // the activity.
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230950.setOnClickListener(null);
    view2131230950 = null;
    view2131230948.setOnClickListener(null);
    view2131230948 = null;
  }
}
