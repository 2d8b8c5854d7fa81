/*
 * Binds btnLeft, tvTitle, tvCity and tvIndustry into the fields of SwipeBusinessActivity. Three
 * clickable views (btnLeft, btnBusVerify and btnTransTrack) are wired to onViewClicked(View),
 * which gets the tapped view. btnBusVerify and btnTransTrack have no activity field, so unbind
 * removes their listeners through view2131231060 and view2131231061.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SwipeBusinessActivity_ViewBinding implements Unbinder {
  private SwipeBusinessActivity target;

  private View view2131230878;
  private View view2131231060;
  private View view2131231061;

  @UiThread
  public SwipeBusinessActivity_ViewBinding(SwipeBusinessActivity target) {
    // Lookups start from the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwipeBusinessActivity_ViewBinding(final SwipeBusinessActivity target, View source) {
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
    // tvCity and tvIndustry get fields only. No listener is attached to them here.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    target.tvIndustry = Utils.findRequiredViewAsType(source, R.id.tvIndustry, "field 'tvIndustry'", TextView.class);
    // This is a click-only binding: the view is found but neither cast nor stored on the activity.
    view = Utils.findRequiredView(source, R.id.btnBusVerify, "method 'onViewClicked'");
    view2131231060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTransTrack, "method 'onViewClicked'");
    view2131231061 = view;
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
    SwipeBusinessActivity target = this.target;
    // A repeated unbind throws here, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvCity = null;
    target.tvIndustry = null;

    // Listeners are removed through this object's references, because the activity holds none for
    // two of these views.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131231060.setOnClickListener(null);
    view2131231060 = null;
    view2131231061.setOnClickListener(null);
    view2131231061 = null;
  }
}
