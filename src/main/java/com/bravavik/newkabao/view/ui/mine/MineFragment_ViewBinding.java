/*
 * Binds the profile fragment's avatar, name, phone, amount, list and settings views into the
 * fragment's fields. Clicks on ivAvatar, tvSetting, tvSettlement, tvVerify and llAmount all go to
 * the fragment's onViewClicked. Only a constructor taking an explicit root is present, so the
 * caller passes the fragment's inflated view. unbind undoes the fields and listeners and may run
 * only once.
 */
package com.bravavik.newkabao.view.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  /**
   * The five saved views are the clickable ones, kept so unbind can remove their listeners; the
   * other bound views are reached only through the fragment's fields.
   */
  private View view2131231117;
  private View view2131231118;
  private View view2131231124;
  private View view2131231120;
  private View view2131231119;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    // The layout id is iv_avatar but the field is ivAvatar, so the description string uses the
    // field's name for error messages.
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
    target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    view2131231117 = view;
    // All five listeners call the same onViewClicked with the clicked view, so the fragment has to
    // branch on that view to act.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'tvSetting' and method 'onViewClicked'");
    target.tvSetting = Utils.castView(view, R.id.tv_setting, "field 'tvSetting'", TextView.class);
    view2131231118 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_settlement, "field 'tvSettlement' and method 'onViewClicked'");
    target.tvSettlement = Utils.castView(view, R.id.tv_settlement, "field 'tvSettlement'", TextView.class);
    view2131231119 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'onViewClicked'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    view2131231120 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rvMine, tvName, tvPhone and tvAmount are looked up and type-checked only; none of them gets
    // a listener here.
    target.rvMine = Utils.findRequiredViewAsType(source, R.id.rv_mine, "field 'rvMine'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    // The whole ll_amount LinearLayout is clickable, so a tap anywhere inside it reaches
    // onViewClicked with llAmount as the view, unless a child handles the tap first.
    view = Utils.findRequiredView(source, R.id.ll_amount, "field 'llAmount' and method 'onViewClicked'");
    target.llAmount = Utils.castView(view, R.id.ll_amount, "field 'llAmount'", LinearLayout.class);
    view2131231124 = view;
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
    MineFragment target = this.target;
    // Guards against a second unbind; target is cleared right after so this check fails on any
    // later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvSetting = null;
    target.tvSettlement = null;
    target.tvVerify = null;
    target.rvMine = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAmount = null;
    target.llAmount = null;

    // Listeners are removed in field order rather than binding order; each removal stands alone,
    // so the order has no effect.
    view2131231117.setOnClickListener(null);
    view2131231117 = null;
    view2131231118.setOnClickListener(null);
    view2131231118 = null;
    view2131231124.setOnClickListener(null);
    view2131231124 = null;
    view2131231120.setOnClickListener(null);
    view2131231120 = null;
    view2131231119.setOnClickListener(null);
    view2131231119 = null;
  }
}
