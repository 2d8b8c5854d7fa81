/*
 * Binds sixteen view fields of SwipeBtConnectActivity by resource id. Debounced click listeners go
 * on four views: btnLeft, btnConfirmSolid, tvTimeTip and btnConfirm. All four call
 * onViewClicked(View), so the activity can branch on the tapped view. btnConfirm has no field on
 * the activity and is referenced only by view2131230939. Binding throws IllegalStateException on
 * any missing id or unexpected type. unbind nulls the fields, detaches the four listeners, and may
 * run once.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SwipeBtConnectActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. It is null after unbind, which is how a repeated unbind is detected.
   */
  private SwipeBtConnectActivity target;

  /**
   * These views carry listeners. They are declared in a different order from the order they are
   * bound in, which has no effect because the constructor sets each one exactly once.
   */
  private View view2131230878;
  private View view2131230939;
  private View view2131230894;
  private View view2131231058;

  @UiThread
  public SwipeBtConnectActivity_ViewBinding(SwipeBtConnectActivity target) {
    // The decor view is the search root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwipeBtConnectActivity_ViewBinding(final SwipeBtConnectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    // btnLeft must be an ImageView, or castView throws naming the field.
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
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
    // Confirm taps are debounced, so a quick double tap produces one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvPayAmount = Utils.findRequiredViewAsType(source, R.id.tvPayAmount, "field 'tvPayAmount'", TextView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.tvFactAmount = Utils.findRequiredViewAsType(source, R.id.tvFactAmount, "field 'tvFactAmount'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tvFee, "field 'tvFee'", TextView.class);
    // cardView must be the support-library CardView, or the type check throws.
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.imCardLogo = Utils.findRequiredViewAsType(source, R.id.imCardLogo, "field 'imCardLogo'", ImageView.class);
    target.llMainCard = Utils.findRequiredViewAsType(source, R.id.llMainCard, "field 'llMainCard'", LinearLayout.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.imPhone = Utils.findRequiredViewAsType(source, R.id.imPhone, "field 'imPhone'", ImageView.class);
    target.imLine = Utils.findRequiredViewAsType(source, R.id.imLine, "field 'imLine'", ImageView.class);
    target.imStatus = Utils.findRequiredViewAsType(source, R.id.imStatus, "field 'imStatus'", ImageView.class);
    target.imMachine = Utils.findRequiredViewAsType(source, R.id.imMachine, "field 'imMachine'", ImageView.class);
    // tvTimeTip is a TextView that also takes clicks, so it gets both a field and a listener.
    view = Utils.findRequiredView(source, R.id.tvTimeTip, "field 'tvTimeTip' and method 'onViewClicked'");
    target.tvTimeTip = Utils.castView(view, R.id.tvTimeTip, "field 'tvTimeTip'", TextView.class);
    view2131231058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnConfirm is click-only. It is not cast or stored on the activity, and its description
    // mentions only the method.
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onViewClicked'");
    view2131230939 = view;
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
    SwipeBtConnectActivity target = this.target;
    // The first unbind cleared target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All sixteen activity fields are cleared so the view hierarchy is no longer reachable through
    // the activity.
    target.btnLeft = null;
    target.tvTitle = null;
    target.btnConfirmSolid = null;
    target.tvPayAmount = null;
    target.tvBankName = null;
    target.tvFactAmount = null;
    target.tvFee = null;
    target.cardView = null;
    target.imCardLogo = null;
    target.llMainCard = null;
    target.tvTip = null;
    target.imPhone = null;
    target.imLine = null;
    target.imStatus = null;
    target.imMachine = null;
    target.tvTimeTip = null;

    // Each listener references the activity, so it is removed before the view reference is
    // dropped.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131231058.setOnClickListener(null);
    view2131231058 = null;
  }
}
