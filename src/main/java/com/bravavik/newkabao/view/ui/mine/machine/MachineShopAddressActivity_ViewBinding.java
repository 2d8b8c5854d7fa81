package com.bravavik.newkabao.view.ui.mine.machine;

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

/**
 * Binds MachineShopAddressActivity. btnLeft, llCity and btnConfirmSolid all route clicks to the
 * one onViewClicked.
 */
public class MachineShopAddressActivity_ViewBinding implements Unbinder {
  private MachineShopAddressActivity target;

  private View view2131230878;
  private View view2131230958;
  private View view2131230894;

  @UiThread
  public MachineShopAddressActivity_ViewBinding(MachineShopAddressActivity target) {
    // Needs the content view already set, because all ids are required under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MachineShopAddressActivity_ViewBinding(final MachineShopAddressActivity target, View source) {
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
    // The three input fields are only bound. Reading and checking their text is left to the
    // activity.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.etPhone, "field 'etPhone'", EditText.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.etAddress, "field 'etAddress'", EditText.class);
    // The click target is the llCity container. tvCity, bound just after, has no listener of its
    // own.
    view = Utils.findRequiredView(source, R.id.llCity, "field 'llCity' and method 'onViewClicked'");
    target.llCity = Utils.castView(view, R.id.llCity, "field 'llCity'", LinearLayout.class);
    view2131230958 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tvCity, "field 'tvCity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
    target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view2131230894 = view;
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
    MachineShopAddressActivity target = this.target;
    // unbind may run only once per binding. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.etName = null;
    target.etPhone = null;
    target.etAddress = null;
    target.llCity = null;
    target.tvCity = null;
    target.btnConfirmSolid = null;

    // Every view given a listener in the constructor is detached here, which drops the captured
    // reference to target.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230958.setOnClickListener(null);
    view2131230958 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
  }
}
