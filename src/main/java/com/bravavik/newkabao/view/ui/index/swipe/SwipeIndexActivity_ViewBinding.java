/*
 * Binds eleven view fields of SwipeIndexActivity and attaches click listeners to six views:
 * btnLeft, btnConfirmSolid, btnT0, btnD1, frameConfirm and tvBusiness. Every listener calls
 * onViewClicked(View) with the tapped view, so the activity decides what to do by which view it
 * receives. tvBusiness has no field and is held only in view2131231066. Construction requires the
 * content view to be set and throws IllegalStateException on a missing or mistyped view. unbind
 * clears the eleven fields and all six listeners, and throws if it is called again.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SwipeIndexActivity_ViewBinding implements Unbinder {
  private SwipeIndexActivity target;

  /**
   * These are the six views with listeners, declared in an order unrelated to binding. Each is set
   * once in the constructor and cleared in unbind.
   */
  private View view2131230878;
  private View view2131231066;
  private View view2131231062;
  private View view2131230894;
  private View view2131231063;
  private View view2131231005;

  @UiThread
  public SwipeIndexActivity_ViewBinding(SwipeIndexActivity target) {
    // The decor view is the search root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwipeIndexActivity_ViewBinding(final SwipeIndexActivity target, View source) {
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
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    // etAmount must be an EditText, or the type check throws naming the field.
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    // Both btnConfirmSolid and frameConfirm get listeners, and a tap on either reaches the same
    // onViewClicked method.
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnT0 and btnD1 are TextViews that each get both a field and a listener.
    view = Utils.findRequiredView(source, R.id.btnT0, "field 'btnT0' and method 'onViewClicked'");
    target.btnT0 = Utils.castView(view, R.id.btnT0, "field 'btnT0'", TextView.class);
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnD1, "field 'btnD1' and method 'onViewClicked'");
    target.btnD1 = Utils.castView(view, R.id.btnD1, "field 'btnD1'", TextView.class);
    view2131231063 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These display-only views are looked up after the buttons. The lookup order only decides
    // which missing view is reported first.
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvFeeT0 = Utils.findRequiredViewAsType(source, R.id.tvFeeT0, "field 'tvFeeT0'", TextView.class);
    target.tvFeeD1 = Utils.findRequiredViewAsType(source, R.id.tvFeeD1, "field 'tvFeeD1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frameConfirm, "field 'frameConfirm' and method 'onViewClicked'");
    target.frameConfirm = Utils.castView(view, R.id.frameConfirm, "field 'frameConfirm'", FrameLayout.class);
    view2131231005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvBusiness is click-only, so the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tvBusiness, "method 'onViewClicked'");
    view2131231066 = view;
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
    SwipeIndexActivity target = this.target;
    // A second unbind throws here, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvMainCard = null;
    target.etAmount = null;
    target.btnConfirmSolid = null;
    target.btnT0 = null;
    target.btnD1 = null;
    target.imBankLogo = null;
    target.tvFeeT0 = null;
    target.tvFeeD1 = null;
    target.frameConfirm = null;

    // All six listeners are detached through this object's fields, including the one for
    // tvBusiness, which the activity cannot reach.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131231066.setOnClickListener(null);
    view2131231066 = null;
    view2131231062.setOnClickListener(null);
    view2131231062 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131231063.setOnClickListener(null);
    view2131231063 = null;
    view2131231005.setOnClickListener(null);
    view2131231005 = null;
  }
}
