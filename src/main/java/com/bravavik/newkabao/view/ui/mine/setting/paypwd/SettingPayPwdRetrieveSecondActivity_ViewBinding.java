/*
 * Binds a SettingPayPwdRetrieveSecondActivity screen: btnLeft, tvTitle, the inputs etPwd and
 * etPwdRe, and btnConfirmSolid. Clicks on btnLeft and btnConfirmSolid go to the activity's
 * onViewClicked(View), which is handed the clicked view. The constructor fails if any of the five
 * ids is missing or has the wrong type. unbind nulls those fields, removes both listeners, and may
 * run only once.
 */
package com.bravavik.newkabao.view.ui.mine.setting.paypwd;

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

public class SettingPayPwdRetrieveSecondActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which throws if it finds this already null.
   */
  private SettingPayPwdRetrieveSecondActivity target;

  private View view2131230882;
  private View view2131230898;

  @UiThread
  public SettingPayPwdRetrieveSecondActivity_ViewBinding(SettingPayPwdRetrieveSecondActivity target) {
    // Looks up views from the decor view, so it needs the content view set beforehand.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingPayPwdRetrieveSecondActivity_ViewBinding(final SettingPayPwdRetrieveSecondActivity target, View source) {
    this.target = target;

    View view;
    // A layout without btnLeft makes this throw, with a message naming the field and
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230882 = view;
    // Debounced so a second click arriving before the first is handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Bound without listeners; each lookup is independent, so the order of etPwd and etPwdRe is
    // not significant.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
    target.etPwdRe = Utils.findRequiredViewAsType(source, R.id.etPwdRe, "field 'etPwdRe'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    // Cast to TextView, so the layout can use any TextView subclass here.
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230898 = view;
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
    SettingPayPwdRetrieveSecondActivity target = this.target;
    // Prevents double cleanup: after the first unbind target is null and this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.etPwd = null;
    target.etPwdRe = null;
    target.btnConfirmSolid = null;

    // The listeners hold the activity through their captured parameter; clearing them releases it
    // from the view tree.
    view2131230882.setOnClickListener(null);
    view2131230882 = null;
    view2131230898.setOnClickListener(null);
    view2131230898 = null;
  }
}
