/*
 * Binds the debit-card add screen's phone, name, id, card number and bank-branch inputs to the
 * activity's fields, along with the bank name, title and buttons. Clicks on btnLeft, tvBankName,
 * btnConfirmSolid, imScan and tvSearch all go to the activity's onViewClicked, which receives the
 * clicked view. imScan and tvSearch have no activity fields and live only here. unbind clears the
 * fields and listeners and may be called only once.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class DebitCardAddActivity_ViewBinding implements Unbinder {
  private DebitCardAddActivity target;

  /**
   * Five saved click views: btnLeft, tvBankName and btnConfirmSolid are also activity fields,
   * while imScan and tvSearch exist only here.
   */
  private View view2131230878;
  private View view2131230929;
  private View view2131230932;
  private View view2131230930;
  private View view2131230894;

  @UiThread
  public DebitCardAddActivity_ViewBinding(DebitCardAddActivity target) {
    // Looks views up under the decor view, so the activity's content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebitCardAddActivity_ViewBinding(final DebitCardAddActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is found, type-checked and saved before its listener is set, so a
    // missing id or wrong type throws with nothing half-wired after it.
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
    // The inputs are plain EditText fields bound without listeners; their text is read by the
    // activity.
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.etId, "field 'etId'", EditText.class);
    target.etCardNo = Utils.findRequiredViewAsType(source, R.id.etCardNo, "field 'etCardNo'", EditText.class);
    // tvBankName is both a field and a click target, so the activity can set its text and also
    // react to taps on it.
    view = Utils.findRequiredView(source, R.id.tvBankName, "field 'tvBankName' and method 'onViewClicked'");
    target.tvBankName = Utils.castView(view, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etBankBranch = Utils.findRequiredViewAsType(source, R.id.etBankBranch, "field 'etBankBranch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
    // Every listener forwards the clicked view, so onViewClicked must branch among all five views
    // by the view it is given.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // imScan and tvSearch are bound for clicks only, and their descriptions name just the method.
    view = Utils.findRequiredView(source, R.id.imScan, "method 'onViewClicked'");
    view2131230929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSearch, "method 'onViewClicked'");
    view2131230932 = view;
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
    DebitCardAddActivity target = this.target;
    // Throws on a repeated call, because the first unbind nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.etPhoneNum = null;
    target.etName = null;
    target.etId = null;
    target.etCardNo = null;
    target.tvBankName = null;
    target.etBankBranch = null;
    target.btnConfirmSolid = null;

    // Listeners are removed through the saved views, including the two that the activity never
    // held.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131230932.setOnClickListener(null);
    view2131230932 = null;
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
