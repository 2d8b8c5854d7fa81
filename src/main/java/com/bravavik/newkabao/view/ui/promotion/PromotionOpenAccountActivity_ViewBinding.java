/*
 * Binds a PromotionOpenAccountActivity screen: btnLeft, tvTitle, the inputs etPhone, etPwd,
 * etPwdRe and etCode, btnConfirm, tvGetCode and tvShowCode. Three of these take clicks, btnLeft,
 * btnConfirm and tvGetCode. Each one passes the clicked view to the activity's
 * onViewClicked(View), which must branch on it. Every lookup is required, so the constructor
 * throws if any id is missing or of the wrong type. unbind nulls all nine fields, detaches the
 * three listeners, and rejects a repeat call.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class PromotionOpenAccountActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, which uses null to detect a repeat call.
   */
  private PromotionOpenAccountActivity target;

  /**
   * Each field keeps one clickable view only so unbind can remove its listener; the declaration
   * order here has no effect.
   */
  private View view2131230939;
  private View view2131230878;
  private View view2131230927;

  @UiThread
  public PromotionOpenAccountActivity_ViewBinding(PromotionOpenAccountActivity target) {
    // The search starts at the decor view, so the layout must be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionOpenAccountActivity_ViewBinding(final PromotionOpenAccountActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if btnLeft is missing; castView then requires
    // an ImageView.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The four inputs are bound with no listeners, so unbind only nulls them.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.etPwdRe = Utils.findRequiredViewAsType(source, R.id.etPwdRe, "field 'etPwdRe'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    // Here btnConfirm is a TextView, not the ImageView used in PromotionFragment; the cast
    // enforces that per layout.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    view2131230939 = view;
    // Debounced and sent to the shared handler, so a quick double tap on btnConfirm reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    view2131230927 = view;
    // Third clickable view on the same handler; the activity tells tvGetCode apart by the view
    // argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionOpenAccountActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.etPhone = null;
    target.etPwd = null;
    target.etPwdRe = null;
    target.etCode = null;
    target.btnConfirm = null;
    target.tvGetCode = null;
    target.tvShowCode = null;

    // All three listeners capture the activity; removing each one lets the views drop that
    // reference.
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
  }
}
