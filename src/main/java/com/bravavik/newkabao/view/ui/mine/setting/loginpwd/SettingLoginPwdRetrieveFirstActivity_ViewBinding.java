/*
 * Binds a SettingLoginPwdRetrieveFirstActivity screen: the inputs etPhoneNum and etCode, the text
 * views tvTitle and tvShowCode, and three clickable views, btnLeft, btnConfirmSolid and tvGetCode.
 * Each of the three clickable views forwards its clicks to the activity's onViewClicked(View),
 * passing itself. That one method therefore has to decide by the view which action to take. Every
 * lookup is required, so a layout missing any of these ids fails when the binding is constructed.
 * unbind nulls the seven fields, detaches the three listeners and throws if repeated.
 */
package com.bravavik.newkabao.view.ui.mine.setting.loginpwd;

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

public class SettingLoginPwdRetrieveFirstActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; until then the listeners reach the activity through the captured
   * constructor parameter rather than through this field.
   */
  private SettingLoginPwdRetrieveFirstActivity target;

  /**
   * Private references to the three clickable views, held only so unbind can detach their
   * listeners.
   */
  private View view2131230878;
  private View view2131230927;
  private View view2131230894;

  @UiThread
  public SettingLoginPwdRetrieveFirstActivity_ViewBinding(SettingLoginPwdRetrieveFirstActivity target) {
    // Passes the window's decor view as the search root, which requires the activity's layout to
    // be in place already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLoginPwdRetrieveFirstActivity_ViewBinding(final SettingLoginPwdRetrieveFirstActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw with this description, which names both the field
    // and the click method that depend on it.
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
    // The constructor binds in whatever order it likes; each lookup stands alone, so reordering
    // these steps changes nothing.
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    // Debouncing keeps a rapid double tap on btnConfirmSolid from calling onViewClicked twice in a
    // row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    // tvGetCode is found first as a plain View so that the same reference can receive both the
    // field cast and the listener.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    view2131230927 = view;
    // tvGetCode joins the same onViewClicked handler; the activity tells it apart from btnLeft and
    // btnConfirmSolid by the view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvShowCode and etCode are bound without listeners, so unbind only has to null them.
    target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLoginPwdRetrieveFirstActivity target = this.target;
    // A second unbind finds target null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnConfirmSolid = null;
    target.etPhoneNum = null;
    target.tvGetCode = null;
    target.tvShowCode = null;
    target.etCode = null;

    // Each of the three listeners captured the activity, so each must be removed for the views to
    // stop referencing it.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
