/*
 * Binds the credit-card add screen's card number, phone, name, id and code inputs to the
 * activity's fields, along with the code display, title and buttons. Clicks on btnLeft,
 * btnConfirmSolid, tvGetCode and imScan are all routed to the activity's onViewClicked. imScan is
 * kept only in this object, not on the activity. unbind nulls the activity's fields, removes the
 * four listeners and throws if it is called again.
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

public class CreditCardAddActivity_ViewBinding implements Unbinder {
  private CreditCardAddActivity target;

  private View view2131230878;
  private View view2131230894;
  /**
   * view2131230929 is the only reference kept to imScan; the other three saved views also live in
   * activity fields.
   */
  private View view2131230929;
  private View view2131230927;

  @UiThread
  public CreditCardAddActivity_ViewBinding(CreditCardAddActivity target) {
    // Uses the window's decor view, so this must follow the activity's setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditCardAddActivity_ViewBinding(final CreditCardAddActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws IllegalStateException with the quoted description if btnLeft is absent, so
    // every id listed here must exist in the layout.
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
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The five inputs are bound without listeners; validating and reading their contents is left
    // to the activity.
    target.etCardNo = Utils.findRequiredViewAsType(source, R.id.etCardNo, "field 'etCardNo'", EditText.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etId = Utils.findRequiredViewAsType(source, R.id.etId, "field 'etId'", EditText.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.etCode, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
    target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
    view2131230927 = view;
    // tvGetCode shares the single onViewClicked with the other click views, and the debounce flag
    // is shared too, so quick taps across them can be dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvShowCode is display-only and gets no listener.
    target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
    // imScan is bound for its click only, with no field, so its description mentions just the
    // method.
    view = Utils.findRequiredView(source, R.id.imScan, "method 'onViewClicked'");
    view2131230929 = view;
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
    CreditCardAddActivity target = this.target;
    // A second unbind fails here, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnConfirmSolid = null;
    target.etCardNo = null;
    target.etPhoneNum = null;
    target.etName = null;
    target.etId = null;
    target.etCode = null;
    target.tvGetCode = null;
    target.tvShowCode = null;

    // Each of the four click views loses its listener through its saved reference.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230929.setOnClickListener(null);
    view2131230929 = null;
    view2131230927.setOnClickListener(null);
    view2131230927 = null;
  }
}
