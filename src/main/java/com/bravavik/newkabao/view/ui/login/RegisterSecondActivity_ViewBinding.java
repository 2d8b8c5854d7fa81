/*
 * Connects the second registration screen's title, the two password inputs and the confirm view to
 * the activity's fields. Clicks on btnConfirmSolid and on im_close both go to the activity's
 * onViewClicked. unbind clears the fields and listeners, and it may be called only once.
 */
package com.bravavik.newkabao.view.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class RegisterSecondActivity_ViewBinding implements Unbinder {
  private RegisterSecondActivity target;

  private View view2131230894;
  private View view2131230947;

  @UiThread
  public RegisterSecondActivity_ViewBinding(RegisterSecondActivity target) {
    // The decor view is the lookup root, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterSecondActivity_ViewBinding(final RegisterSecondActivity target, View source) {
    this.target = target;

    View view;
    // btnConfirmSolid is both stored on the activity and given a click listener, so its
    // description names the field and the method.
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", AppCompatEditText.class);
    target.etPwdRe = Utils.findRequiredViewAsType(source, R.id.etPwdRe, "field 'etPwdRe'", AppCompatEditText.class);
    // im_close gets only a listener, and view2131230947 is the sole reference this object keeps to
    // it.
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
    RegisterSecondActivity target = this.target;
    // A second call throws here, since target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnConfirmSolid = null;
    target.tvTitle = null;
    target.etPwd = null;
    target.etPwdRe = null;

    // Detaching through the saved views still works after the activity's own fields have been
    // nulled.
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230947.setOnClickListener(null);
    view2131230947 = null;
  }
}
