/*
 * Binds a SettingLoginPwdIndexActivity screen, which has three clickable views: btnLeft,
 * tvChangePwd and tvRetrievePwd, plus the tvTitle text. Each click is forwarded to the activity's
 * onViewClicked(View) with the clicked view, so one method serves all three and must branch on
 * which view arrived. The constructor requires every id to be present in the layout. unbind clears
 * the four activity fields, removes the three listeners, and refuses to run twice.
 */
package com.bravavik.newkabao.view.ui.mine.setting.loginpwd;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SettingLoginPwdIndexActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind checks it to reject a repeat call.
   */
  private SettingLoginPwdIndexActivity target;

  /**
   * One private field per clickable view, each kept only so unbind can call
   * setOnClickListener(null) on it.
   */
  private View view2131230878;
  private View view2131231042;
  private View view2131231041;

  @UiThread
  public SettingLoginPwdIndexActivity_ViewBinding(SettingLoginPwdIndexActivity target) {
    // The one-argument form searches the activity's whole window, so call it after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingLoginPwdIndexActivity_ViewBinding(final SettingLoginPwdIndexActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException, naming btnLeft and onViewClicked, if the layout has no view
    // with this id.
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
    // tvChangePwd is a TextView used as a button; the cast on the next line fails if the layout
    // uses another type.
    view = Utils.findRequiredView(source, R.id.tvChangePwd, "field 'tvChangePwd' and method 'onViewClicked'");
    target.tvChangePwd = Utils.castView(view, R.id.tvChangePwd, "field 'tvChangePwd'", TextView.class);
    view2131231041 = view;
    // Debounced, so a tap on tvChangePwd and a near-simultaneous tap on another debounced view do
    // not both reach onViewClicked before the first is handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvRetrievePwd, "field 'tvRetrievePwd' and method 'onViewClicked'");
    target.tvRetrievePwd = Utils.castView(view, R.id.tvRetrievePwd, "field 'tvRetrievePwd'", TextView.class);
    view2131231042 = view;
    // Same handler as the other two views; onViewClicked distinguishes them by the view passed in.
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
    SettingLoginPwdIndexActivity target = this.target;
    // Guards against double unbind; the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvChangePwd = null;
    target.tvRetrievePwd = null;

    // Removes the listeners that capture the activity so the view tree no longer references it.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131231042.setOnClickListener(null);
    view2131231042 = null;
    view2131231041.setOnClickListener(null);
    view2131231041 = null;
  }
}
