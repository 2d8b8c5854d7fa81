/*
 * Assigns HomeNavigationActivity's three bound view fields from views found by id and clears them
 * on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.bravavik.newkabao.view.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class HomeNavigationActivity_ViewBinding implements Unbinder {
  private HomeNavigationActivity target;

  @UiThread
  public HomeNavigationActivity_ViewBinding(HomeNavigationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeNavigationActivity_ViewBinding(HomeNavigationActivity target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is missing or the view has a different type.
    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragmentContainer, "field 'fragmentContainer'", FrameLayout.class);
    target.tabIconIndex = Utils.findRequiredViewAsType(source, R.id.tab_icon_index, "field 'tabIconIndex'", RadioButton.class);
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNavigationActivity target = this.target;
    // Target is nulled before the fields, so a second unbind call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
    target.tabIconIndex = null;
    target.mainRadiogroup = null;
  }
}
