package com.bravavik.newkabao.view.ui.mine.profit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

/**
 * Binds MyProfitActivity. Four views route clicks to a single onViewClicked: btnLeft, imAd,
 * btnConfirmHollow and btnConfirmSolid.
 */
public class MyProfitActivity_ViewBinding implements Unbinder {
  private MyProfitActivity target;

  private View view2131230878;
  private View view2131230950;
  private View view2131230894;
  private View view2131230996;

  @UiThread
  public MyProfitActivity_ViewBinding(MyProfitActivity target) {
    // The decor view is the root for every lookup. Any of these ids missing from the layout
    // throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyProfitActivity_ViewBinding(final MyProfitActivity target, View source) {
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
    // imAd is an ImageView that also takes clicks. The debounce limits rapid taps to one call
    // until the main thread resets it.
    view = Utils.findRequiredView(source, R.id.imAd, "field 'imAd' and method 'onViewClicked'");
    target.imAd = Utils.castView(view, R.id.imAd, "field 'imAd'", ImageView.class);
    view2131230996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two amount views are display-only and get no listener.
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    // btnConfirmHollow and btnConfirmSolid both end up in onViewClicked. Only the passed view
    // distinguishes them.
    view = Utils.findRequiredView(source, R.id.btnConfirmHollow, "field 'btnConfirmHollow' and method 'onViewClicked'");
    target.btnConfirmHollow = Utils.castView(view, R.id.btnConfirmHollow, "field 'btnConfirmHollow'", TextView.class);
    view2131230950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    MyProfitActivity target = this.target;
    // unbind is one-shot. Calling it again throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.imAd = null;
    target.tvTotalAmount = null;
    target.tvAmount = null;
    target.btnConfirmHollow = null;
    target.btnConfirmSolid = null;

    // All four listener views are detached, including imAd, which is also a field on the target.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230950.setOnClickListener(null);
    view2131230950 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230996.setOnClickListener(null);
    view2131230996 = null;
  }
}
