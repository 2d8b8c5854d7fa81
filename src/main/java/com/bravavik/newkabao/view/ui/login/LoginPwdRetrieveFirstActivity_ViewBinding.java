/*
 * Binds seven views of LoginPwdRetrieveFirstActivity into its fields: btnLeft, tvTitle,
 * etPhoneNum, tvShowCode, tvGetCode, etCode and btnConfirmSolid. It wires btnLeft, tvGetCode and
 * btnConfirmSolid to onViewClicked(View). Each of those three views also has an activity field.
 * This object keeps its own references as well, so unbind can detach the listeners after it has
 * nulled the activity's fields.
 */
package com.bravavik.newkabao.view.ui.login;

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

public class LoginPwdRetrieveFirstActivity_ViewBinding implements Unbinder {
  private LoginPwdRetrieveFirstActivity target;

  private View view2131230878;
  private View view2131230927;
  private View view2131230894;

  @UiThread
  public LoginPwdRetrieveFirstActivity_ViewBinding(LoginPwdRetrieveFirstActivity target) {
    // The decor view is the search root, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPwdRetrieveFirstActivity_ViewBinding(final LoginPwdRetrieveFirstActivity target, View source) {
    this.target = target;

    View view;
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
    // etPhoneNum and etCode must be EditText instances, or castView throws naming the field.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    // tvShowCode is display-only. The clickable view is tvGetCode, bound below.
    target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
    // tvGetCode gets both a field and a listener. The debounce ignores a repeat tap until the
    // first click has been handled.
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    view2131230927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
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
    LoginPwdRetrieveFirstActivity target = this.target;
    // A repeated unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields before removing the listeners works because the removal uses
    // this object's own view references, not the activity's.
    target.btnLeft = null;
    target.tvTitle = null;
    target.etPhoneNum = null;
    target.tvShowCode = null;
    target.tvGetCode = null;
    target.etCode = null;
    target.btnConfirmSolid = null;

    // Each listener holds the activity, so it is removed before the view reference is dropped.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
