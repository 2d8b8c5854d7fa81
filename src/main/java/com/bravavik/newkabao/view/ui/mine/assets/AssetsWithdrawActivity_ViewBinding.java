/*
 * Binds the withdrawal screen's title, amount displays, card text, bank logo, input row and amount
 * entry to the activity's fields. Clicks on btnLeft, btnConfirmSolid and tvAllWithdraw are routed
 * to the activity's onViewClicked. The three clickable views are also kept here so unbind can
 * detach them. unbind then nulls every view field on the activity and throws if it is called a
 * second time.
 */
package com.bravavik.newkabao.view.ui.mine.assets;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class AssetsWithdrawActivity_ViewBinding implements Unbinder {
  private AssetsWithdrawActivity target;

  private View view2131230894;
  private View view2131230878;
  private View view2131230898;

  @UiThread
  public AssetsWithdrawActivity_ViewBinding(AssetsWithdrawActivity target) {
    // The window's decor view serves as the search root, so this must run after the content view
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssetsWithdrawActivity_ViewBinding(final AssetsWithdrawActivity target, View source) {
    this.target = target;

    View view;
    // castView throws IllegalStateException if btnLeft is not an ImageView, so a layout change to
    // its type fails at bind time rather than at use.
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
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    // Shares one debounce flag with the other bound listeners, so a confirm tap right after
    // another bound tap can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    // etAmount is the only editable view here; reading its text is left to the activity.
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvAllWithdraw, "field 'tvAllWithdraw' and method 'onViewClicked'");
    target.tvAllWithdraw = Utils.castView(view, R.id.tvAllWithdraw, "field 'tvAllWithdraw'", TextView.class);
    view2131230898 = view;
    // tvAllWithdraw's clicks reach the same onViewClicked as the other two click views, so the
    // activity tells them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llInput = Utils.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AssetsWithdrawActivity target = this.target;
    // Fails on repeated unbind because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnConfirmSolid = null;
    target.tvAmount = null;
    target.tvMainCard = null;
    target.etAmount = null;
    target.tvAllWithdraw = null;
    target.llInput = null;
    target.imBankLogo = null;

    // The saved references still hold the views after the activity's fields are nulled, which lets
    // the listeners be cleared here.
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230898.setOnClickListener(null);
    view2131230898 = null;
  }
}
