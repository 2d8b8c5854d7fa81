/*
 * Binds NoCardIndexActivity's btnLeft, tvTitle, imBankLogo, tvMainCard, etAmount, btnConfirmSolid,
 * frameConfirm and tvFeeNoCard to views found by id in a source view, and each lookup fails with
 * its description if the id is missing. btnLeft and frameConfirm send taps to onViewClicked with
 * the tapped view, so one handler covers both. The one-argument constructor searches the
 * activity's window decor view. unbind clears all eight fields and both listeners and can run only
 * once.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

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

public class NoCardIndexActivity_ViewBinding implements Unbinder {
  private NoCardIndexActivity target;

  /**
   * view2131230878 holds btnLeft and view2131231005 holds frameConfirm, and both are kept for
   * unbind.
   */
  private View view2131230878;
  private View view2131231005;

  @UiThread
  public NoCardIndexActivity_ViewBinding(NoCardIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoCardIndexActivity_ViewBinding(final NoCardIndexActivity target, View source) {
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
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    target.btnConfirmSolid = Utils.findRequiredViewAsType(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    // frameConfirm is first found as a plain View and then cast, so the same instance gets the
    // listener and is saved for unbind.
    view = Utils.findRequiredView(source, R.id.frameConfirm, "field 'frameConfirm' and method 'onViewClicked'");
    target.frameConfirm = Utils.castView(view, R.id.frameConfirm, "field 'frameConfirm'", FrameLayout.class);
    view2131231005 = view;
    // The debouncing listener drops quick repeated taps before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvFeeNoCard = Utils.findRequiredViewAsType(source, R.id.tvFeeNoCard, "field 'tvFeeNoCard'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoCardIndexActivity target = this.target;
    // This throws if unbind already ran, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.imBankLogo = null;
    target.tvMainCard = null;
    target.etAmount = null;
    target.btnConfirmSolid = null;
    target.frameConfirm = null;
    target.tvFeeNoCard = null;

    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131231005.setOnClickListener(null);
    view2131231005 = null;
  }
}
