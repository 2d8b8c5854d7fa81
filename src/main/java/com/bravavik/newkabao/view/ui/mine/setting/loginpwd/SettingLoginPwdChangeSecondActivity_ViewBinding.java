/*
 * Binds the views of a SettingLoginPwdChangeSecondActivity screen: btnLeft, tvTitle,
 * btnConfirmSolid and the two inputs etPwd and etPwdRe. Clicks on btnLeft and btnConfirmSolid both
 * go to the activity's single onViewClicked(View) method. That method receives the clicked view
 * and has to tell the two apart itself. unbind nulls every assigned field and detaches both
 * listeners, and it throws if it is called a second time.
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

public class SettingLoginPwdChangeSecondActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first thing in unbind; a null value is what unbind uses to
   * detect a repeat call.
   */
  private SettingLoginPwdChangeSecondActivity target;

  private View view2131230878;
  private View view2131230894;

  @UiThread
  public SettingLoginPwdChangeSecondActivity_ViewBinding(SettingLoginPwdChangeSecondActivity target) {
    // Uses the activity's decor view as the search root, which only finds the ids once
    // setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLoginPwdChangeSecondActivity_ViewBinding(final SettingLoginPwdChangeSecondActivity target, View source) {
    this.target = target;

    View view;
    // castView on the next line throws if the view found under btnLeft is not an ImageView, so a
    // layout change of widget type surfaces here.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    // The anonymous listener holds the final target parameter, which is why unbind must remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType combines the lookup and the type check; each lookup is independent,
    // so the order of etPwdRe and etPwd does not matter.
    target.etPwdRe = Utils.findRequiredViewAsType(source, R.id.etPwdRe, "field 'etPwdRe'", EditText.class);
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingLoginPwdChangeSecondActivity target = this.target;
    // Throws on a second call because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnConfirmSolid = null;
    target.etPwdRe = null;
    target.etPwd = null;

    // Detaching listeners after nulling the activity's fields is harmless, since the listeners
    // only read target when a click occurs.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
