/*
 * Binds the card list screen's add button, tab strip and page view to the activity's fields.
 * Clicks on imAdd and on btnLeft go to the activity's onViewClicked. unbind reverses this and may
 * run only once.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.bravavik.newkabao.R;

public class CardListActivity_ViewBinding implements Unbinder {
  private CardListActivity target;

  /**
   * view2131230878 holds btnLeft, which has no field on the activity and is bound for its click
   * only.
   */
  private View view2131230878;
  private View view2131230919;

  @UiThread
  public CardListActivity_ViewBinding(CardListActivity target) {
    // The decor view is the lookup root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CardListActivity_ViewBinding(final CardListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imAdd, "field 'imAdd' and method 'onViewClicked'");
    target.imAdd = Utils.castView(view, R.id.imAdd, "field 'imAdd'", ImageView.class);
    view2131230919 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewPagerTab and vpContent are only found and type-checked; connecting the tabs to the pages
    // is left to the activity.
    target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    // The description names only the method, because no activity field receives btnLeft.
    view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClicked'");
    view2131230878 = view;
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
    CardListActivity target = this.target;
    // Repeated unbind throws here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imAdd = null;
    target.viewPagerTab = null;
    target.vpContent = null;

    // btnLeft's listener can be removed only through this saved reference, because the activity
    // never holds it.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230919.setOnClickListener(null);
    view2131230919 = null;
  }
}
