/*
 * Connects AuthIndexActivity's annotated fields and click handler to the views of its layout.
 * findRequiredView and findRequiredViewAsType throw an exception naming the field if a view is
 * missing or has the wrong type. Each of the four clickable views gets a DebouncingOnClickListener
 * that forwards to onViewClicked. Those views are kept in fields so unbind can detach the
 * listeners later. unbind clears the activity's view fields and may be called only once.
 */
package com.bravavik.newkabao.view.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class AuthIndexActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the bindings as released.
   */
  private AuthIndexActivity target;

  /**
   * These four fields hold btnLeft, btnIdCertification, btnAddCard and btnBind, in that order.
   * They let unbind remove the listeners after the target's fields are cleared.
   */
  private View view2131230833;

  private View view2131230831;

  private View view2131230819;

  private View view2131230823;

  @UiThread
  public AuthIndexActivity_ViewBinding(AuthIndexActivity target) {
    // The one-argument form looks views up under the activity window's decor view, so the layout
    // must already be set on the window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthIndexActivity_ViewBinding(final AuthIndexActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230833 = view;
    // The debouncing listener ignores further clicks until the main looper re-enables it, so a
    // quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Views with no click handling are only looked up and cast to the field's type.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.tvTitleStep = Utils.findRequiredViewAsType(source, R.id.tvTitleStep, "field 'tvTitleStep'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnIdCertification, "field 'btnIdCertification' and method 'onViewClicked'");
    target.btnIdCertification = Utils.castView(view, R.id.btnIdCertification, "field 'btnIdCertification'", TextView.class);
    view2131230831 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llFirstStep = Utils.findRequiredViewAsType(source, R.id.llFirstStep, "field 'llFirstStep'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddCard, "field 'btnAddCard' and method 'onViewClicked'");
    target.btnAddCard = Utils.castView(view, R.id.btnAddCard, "field 'btnAddCard'", TextView.class);
    view2131230819 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llSecondStep = Utils.findRequiredViewAsType(source, R.id.llSecondStep, "field 'llSecondStep'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnBind, "field 'btnBind' and method 'onViewClicked'");
    target.btnBind = Utils.castView(view, R.id.btnBind, "field 'btnBind'", TextView.class);
    view2131230823 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.llThirdStep = Utils.findRequiredViewAsType(source, R.id.llThirdStep, "field 'llThirdStep'", LinearLayout.class);
    target.tvTip1 = Utils.findRequiredViewAsType(source, R.id.tvTip1, "field 'tvTip1'", TextView.class);
    target.tvTip2 = Utils.findRequiredViewAsType(source, R.id.tvTip2, "field 'tvTip2'", TextView.class);
    target.imLine1 = Utils.findRequiredViewAsType(source, R.id.imLine1, "field 'imLine1'", ImageView.class);
    target.imLine2 = Utils.findRequiredViewAsType(source, R.id.imLine2, "field 'imLine2'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthIndexActivity target = this.target;
    // Clearing target first makes a second call throw IllegalStateException instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvTip = null;
    target.tvTitleStep = null;
    target.btnIdCertification = null;
    target.llFirstStep = null;
    target.btnAddCard = null;
    target.llSecondStep = null;
    target.btnBind = null;
    target.llThirdStep = null;
    target.tvTip1 = null;
    target.tvTip2 = null;
    target.imLine1 = null;
    target.imLine2 = null;

    // Removing the listeners releases the anonymous classes, which hold a reference to the
    // activity through the captured target.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
    view2131230831.setOnClickListener(null);
    view2131230831 = null;
    view2131230819.setOnClickListener(null);
    view2131230819 = null;
    view2131230823.setOnClickListener(null);
    view2131230823 = null;
  }
}
