package com.bravavik.newkabao.view.ui.mine.profit;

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

/**
 * Binds ProfitWithdrawActivity. Only btnLeft and btnConfirmSolid take clicks, both through
 * onViewClicked.
 */
public class ProfitWithdrawActivity_ViewBinding implements Unbinder {
  private ProfitWithdrawActivity target;

  private View view2131230878;
  private View view2131230894;

  @UiThread
  public ProfitWithdrawActivity_ViewBinding(ProfitWithdrawActivity target) {
    // Requires the content view to be set, because every id is looked up under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfitWithdrawActivity_ViewBinding(final ProfitWithdrawActivity target, View source) {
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
    // These display views have no listeners. tvAmount and the card views are bound for the
    // activity to fill.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // llInput is bound last, after the button. A layout without it still throws, but only once the
    // earlier bindings are done.
    target.llInput = Utils.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfitWithdrawActivity target = this.target;
    // Clearing target first means a second unbind throws at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvAmount = null;
    target.tvMainCard = null;
    target.imBankLogo = null;
    target.btnConfirmSolid = null;
    target.llInput = null;

    // Detaching the two listeners drops the captured activity reference held by each view.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
