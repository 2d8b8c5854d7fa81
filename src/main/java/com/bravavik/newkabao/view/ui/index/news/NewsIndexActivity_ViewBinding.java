/*
 * Binds NewsIndexActivity's btnLeft, tvTitle, tvAllRead, viewPager and viewPagerTab to views found
 * by id in a source view. Each lookup fails with its description string if the id is missing. Taps
 * on btnLeft and tvAllRead both go to onViewClicked with the tapped view, so the activity tells
 * them apart by that view. The one-argument constructor searches the window decor view. unbind
 * clears every field and both listeners, and throws if called twice.
 */
package com.bravavik.newkabao.view.ui.index.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bravavik.newkabao.R;

public class NewsIndexActivity_ViewBinding implements Unbinder {
  private NewsIndexActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners.
   */
  private View view2131230878;
  private View view2131230997;

  @UiThread
  public NewsIndexActivity_ViewBinding(NewsIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewsIndexActivity_ViewBinding(final NewsIndexActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    // DebouncingOnClickListener filters out rapid repeat taps before onViewClicked runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvAllRead, "field 'tvAllRead' and method 'onViewClicked'");
    target.tvAllRead = Utils.castView(view, R.id.tvAllRead, "field 'tvAllRead'", TextView.class);
    view2131230997 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewpagertab, "field 'viewPagerTab'", SmartTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsIndexActivity target = this.target;
    // A null target means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvAllRead = null;
    target.viewPager = null;
    target.viewPagerTab = null;

    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230997.setOnClickListener(null);
    view2131230997 = null;
  }
}
