package com.bravavik.newkabao.view.ui.mine.machine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

/**
 * Binds MachineShopInfoActivity. Five views forward clicks to the same onViewClicked: btnLeft,
 * rlTitle, llAliPay, frameAdd and btnConfirmSolid.
 */
public class MachineShopInfoActivity_ViewBinding implements Unbinder {
  private MachineShopInfoActivity target;

  private View view2131230878;
  private View view2131230970;
  private View view2131230960;
  private View view2131230894;
  private View view2131230969;

  @UiThread
  public MachineShopInfoActivity_ViewBinding(MachineShopInfoActivity target) {
    // The decor view is the lookup root, so setContentView must come first. A missing or mistyped
    // view throws during construction.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MachineShopInfoActivity_ViewBinding(final MachineShopInfoActivity target, View source) {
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
    // rlTitle is both a field and a click source. Its reference is kept separately so unbind can
    // clear its listener.
    view = Utils.findRequiredView(source, R.id.rlTitle, "field 'rlTitle' and method 'onViewClicked'");
    target.rlTitle = Utils.castView(view, R.id.rlTitle, "field 'rlTitle'", RelativeLayout.class);
    view2131230960 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These display views get no listeners. They are bound so the activity can fill them in.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.imMachineLogo = Utils.findRequiredViewAsType(source, R.id.imMachineLogo, "field 'imMachineLogo'", ImageView.class);
    target.tvMachine = Utils.findRequiredViewAsType(source, R.id.tvMachine, "field 'tvMachine'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    // tvAddAddress is bound without a listener.
    target.tvAddAddress = Utils.findRequiredViewAsType(source, R.id.tvAddAddress, "field 'tvAddAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llAliPay, "field 'llAliPay' and method 'onViewClicked'");
    target.llAliPay = Utils.castView(view, R.id.llAliPay, "field 'llAliPay'", LinearLayout.class);
    view2131230969 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // frameAdd is cast to FrameLayout. A different view type under that id makes castView throw.
    view = Utils.findRequiredView(source, R.id.frameAdd, "field 'frameAdd' and method 'onViewClicked'");
    target.frameAdd = Utils.castView(view, R.id.frameAdd, "field 'frameAdd'", FrameLayout.class);
    view2131230970 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTotalAmount = Utils.findRequiredViewAsType(source, R.id.tvTotalAmount, "field 'tvTotalAmount'", TextView.class);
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
    MachineShopInfoActivity target = this.target;
    // Repeated unbind throws, because target is set to null before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.rlTitle = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.imMachineLogo = null;
    target.tvMachine = null;
    target.tvPrice = null;
    target.tvNum = null;
    target.tvAddAddress = null;
    target.llAliPay = null;
    target.frameAdd = null;
    target.tvTotalAmount = null;
    target.btnConfirmSolid = null;

    // Listener fields are released in declaration order, not binding order. Each is handled on its
    // own, so the order has no effect.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230970.setOnClickListener(null);
    view2131230970 = null;
    view2131230960.setOnClickListener(null);
    view2131230960 = null;
    view2131230894.setOnClickListener(null);
    view2131230894 = null;
    view2131230969.setOnClickListener(null);
    view2131230969 = null;
  }
}
