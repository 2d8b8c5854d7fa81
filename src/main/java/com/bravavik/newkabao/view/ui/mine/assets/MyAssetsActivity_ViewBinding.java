/*
 * Binds the assets screen's title, amount, withdraw entry, withdraw-record row and the two image
 * views imAd1 and imAd2 to the activity's fields. Five of these views are clickable, and each of
 * them is routed to the activity's single onViewClicked. The clickable views are saved so that
 * unbind can remove their listeners after nulling the activity's fields. unbind may be called only
 * once.
 */
package com.bravavik.newkabao.view.ui.mine.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class MyAssetsActivity_ViewBinding implements Unbinder {
  private MyAssetsActivity target;

  /**
   * One saved view per clickable element, in binding order; tvTitle and tvAmount have no listener
   * and so are not kept here.
   */
  private View view2131230878;
  private View view2131230992;
  private View view2131230993;
  private View view2131230994;
  private View view2131230995;

  @UiThread
  public MyAssetsActivity_ViewBinding(MyAssetsActivity target) {
    // Relies on the window's decor view, so the activity's layout must be set before the binding
    // is built.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyAssetsActivity_ViewBinding(final MyAssetsActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found, checked against its field's type, saved, and only then given
    // its listener, so a type mismatch throws before any listener is attached.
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
    view = Utils.findRequiredView(source, R.id.tvWithdraw, "field 'tvWithdraw' and method 'onViewClicked'");
    target.tvWithdraw = Utils.castView(view, R.id.tvWithdraw, "field 'tvWithdraw'", TextView.class);
    view2131230992 = view;
    // Every listener forwards the clicked view unchanged, so onViewClicked must branch on which of
    // the five views it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlWithdrawRecord, "field 'rlWithdrawRecord' and method 'onViewClicked'");
    // rlWithdrawRecord is a whole RelativeLayout row, so taps on any part of it not taken by a
    // child reach onViewClicked.
    target.rlWithdrawRecord = Utils.castView(view, R.id.rlWithdrawRecord, "field 'rlWithdrawRecord'", RelativeLayout.class);
    view2131230993 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imAd1 and imAd2 are bound the same way and go to the same handler; only the view passed in
    // differs.
    view = Utils.findRequiredView(source, R.id.imAd1, "field 'imAd1' and method 'onViewClicked'");
    target.imAd1 = Utils.castView(view, R.id.imAd1, "field 'imAd1'", ImageView.class);
    view2131230994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imAd2, "field 'imAd2' and method 'onViewClicked'");
    target.imAd2 = Utils.castView(view, R.id.imAd2, "field 'imAd2'", ImageView.class);
    view2131230995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvAmount is display-only here and gets no listener.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAssetsActivity target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvWithdraw = null;
    target.rlWithdrawRecord = null;
    target.imAd1 = null;
    target.imAd2 = null;
    target.tvAmount = null;

    // Removing each listener ends any pending click dispatch into the activity once it is unbound.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230992.setOnClickListener(null);
    view2131230992 = null;
    view2131230993.setOnClickListener(null);
    view2131230993 = null;
    view2131230994.setOnClickListener(null);
    view2131230994 = null;
    view2131230995.setOnClickListener(null);
    view2131230995 = null;
  }
}
