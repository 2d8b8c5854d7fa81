/*
 * Connects MachineShopRecordActivity's view fields to the views in its layout and sends clicks on
 * the back and retry buttons to onViewClicked. The one-argument constructor searches from the
 * window's decor view. If a required view is missing or has the wrong type, the lookup fails with
 * a message naming the field. unbind clears every field and both click listeners, and it may run
 * only once.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class MachineShopRecordActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is also how a second unbind
   * call is detected.
   */
  private MachineShopRecordActivity target;

  /**
   * The back button, kept so unbind can remove its click listener.
   */
  private View view2131230833;

  /**
   * The retry button, kept so unbind can remove its click listener.
   */
  private View view2131230834;

  @UiThread
  public MachineShopRecordActivity_ViewBinding(MachineShopRecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MachineShopRecordActivity_ViewBinding(final MachineShopRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Found as a plain View first, so the same reference can be stored for listener cleanup and
    // then cast into the activity field.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230833 = view;
    // Each click is forwarded to onViewClicked, which tells the two buttons apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handling are looked up and typed in one step.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnReConfirm, "field 'btnReConfirm' and method 'onViewClicked'");
    target.btnReConfirm = Utils.castView(view, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
    view2131230834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MachineShopRecordActivity target = this.target;
    // A second unbind throws IllegalStateException instead of clearing things twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields leaves the activity holding no views after unbinding.
    target.btnLeft = null;
    target.tvTitle = null;
    target.recycleView = null;
    target.imNull = null;
    target.loadView = null;
    target.tvEmptyTip = null;
    target.btnReConfirm = null;
    target.emptyView = null;

    // The listeners are removed so the buttons no longer hold references back to the activity.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
    view2131230834.setOnClickListener(null);
    view2131230834 = null;
  }
}
