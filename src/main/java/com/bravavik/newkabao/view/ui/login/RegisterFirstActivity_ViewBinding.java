/*
 * Connects the first registration screen's phone, code and recommend-code inputs to the activity's
 * fields. Clicks on tvGetCode, btnConfirmSolid and im_close are all routed to the activity's
 * single onViewClicked, which receives the clicked view. The three click views are kept in this
 * object so unbind can detach their listeners. unbind then nulls every view field on the activity
 * and may be called only once.
 */
package com.bravavik.newkabao.view.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class RegisterFirstActivity_ViewBinding implements Unbinder {
  private RegisterFirstActivity target;

  private View view2131230947;
  private View view2131230927;
  /**
   * view2131230947 is the only reference kept to the im_close view, because the activity has no
   * field for it.
   */
  private View view2131230894;

  @UiThread
  public RegisterFirstActivity_ViewBinding(RegisterFirstActivity target) {
    // Looks views up from the window's decor view, so the activity's layout must be in place
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterFirstActivity_ViewBinding(final RegisterFirstActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, using the quoted description, if etPhone is missing from the
    // layout or is not an AppCompatEditText.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", AppCompatEditText.class);
    target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    view2131230927 = view;
    // DebouncingOnClickListener shares one enabled flag across all its instances, so a click on
    // any bound view ignores further clicks until the main thread posts the re-enable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", AppCompatEditText.class);
    target.etRecommendCode = Utils.findRequiredViewAsType(source, R.id.etRecommendCode, "field 'etRecommendCode'", AppCompatEditText.class);
    target.tlRecommendCode = Utils.findRequiredViewAsType(source, R.id.tlRecommendCode, "field 'tlRecommendCode'", TextInputLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.btnUrl = Utils.findRequiredViewAsType(source, R.id.btnUrl, "field 'btnUrl'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // im_close is bound for its click only: it is kept in view2131230947 and gets no field on the
    // activity, and its description names just the method.
    view = Utils.findRequiredView(source, R.id.im_close, "method 'onViewClicked'");
    view2131230947 = view;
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
    RegisterFirstActivity target = this.target;
    // Reading and clearing target before any other work makes a repeated unbind fail fast instead
    // of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhone = null;
    target.tvShowCode = null;
    target.tvGetCode = null;
    target.etCode = null;
    target.etRecommendCode = null;
    target.tlRecommendCode = null;
    target.tvTitle = null;
    target.btnUrl = null;
    target.btnConfirmSolid = null;

    // Each saved click view loses its listener, so no callback can reach the detached activity.
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
