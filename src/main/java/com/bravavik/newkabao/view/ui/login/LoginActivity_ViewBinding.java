/*
 * Binds the etPhone, etPassword and im_close views of LoginActivity into its fields. Clicks on
 * im_close, btnConfirmSolid and btnForgetPwd are sent to onViewClicked(View) with the tapped view.
 * btnConfirmSolid and btnForgetPwd have no field on the activity, so their views are held here for
 * unbind to detach.
 */
package com.bravavik.newkabao.view.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View view2131230894;
  private View view2131230948;
  private View view2131230947;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Both inputs must be AppCompatEditText instances, or the cast check inside this call throws.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", AppCompatEditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", AppCompatEditText.class);
    // The resource id im_close goes into the camel-case field imClose. The description string
    // names that field in any error.
    view = Utils.findRequiredView(source, R.id.im_close, "field 'imClose' and method 'onViewClicked'");
    target.imClose = Utils.castView(view, R.id.im_close, "field 'imClose'", ImageView.class);
    view2131230947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This view is click-only: it is found but not stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "method 'onViewClicked'");
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    LoginActivity target = this.target;
    // A repeated unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.etPassword = null;
    target.imClose = null;

    // Listeners are removed for all three clickable views, including the two that the activity has
    // no field for.
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230948.setOnClickListener(null);
    view2131230948 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
  }
}
