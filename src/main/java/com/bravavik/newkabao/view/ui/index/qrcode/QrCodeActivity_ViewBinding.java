/*
 * Connects QrCodeActivity to its layout. The constructor looks up twelve views by resource id and
 * stores each one in a field of the activity. Clicks on four of those views (btnLeft,
 * btnWechatPay, btnAliPay and frameConfirm) are sent to the activity's onViewClicked(View), which
 * gets the tapped view so it can tell them apart. The four clickable views are also kept in this
 * object's own fields, and unbind uses those references to remove the listeners. The content view
 * must be set before binding, and unbind may run only once.
 */
package com.bravavik.newkabao.view.ui.index.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class QrCodeActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in by the constructor. unbind sets this to null, and a later
   * unbind call uses that null to detect that bindings were already cleared.
   */
  private QrCodeActivity target;

  /**
   * These are the four views that carry click listeners. They are non-null from construction until
   * unbind, and unbind needs them to detach the listeners.
   */
  private View view2131230878;
  private View view2131231005;
  private View view2131231030;
  private View view2131231031;

  @UiThread
  public QrCodeActivity_ViewBinding(QrCodeActivity target) {
    // The window's decor view is the root of every lookup, so the activity's content view must
    // already be set. If it is not, the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeActivity_ViewBinding(final QrCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException with this description when the id is absent. A
    // layout that lacks the view therefore fails at bind time rather than with a later
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    // castView checks that the found view is an ImageView and throws, naming the field, if it is
    // not.
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    // After one debounced click, DebouncingOnClickListener ignores further clicks until a runnable
    // it posted re-enables them. A fast double tap therefore reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views that need only a field and no listener are found and type-checked in a single call.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    target.tvFeeWechat = Utils.findRequiredViewAsType(source, R.id.tvFeeWechat, "field 'tvFeeWechat'", TextView.class);
    target.tvFeeAli = Utils.findRequiredViewAsType(source, R.id.tvFeeAli, "field 'tvFeeAli'", TextView.class);
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnWechatPay, "field 'btnWechatPay' and method 'onViewClicked'");
    target.btnWechatPay = Utils.castView(view, R.id.btnWechatPay, "field 'btnWechatPay'", TextView.class);
    view2131231030 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAliPay, "field 'btnAliPay' and method 'onViewClicked'");
    target.btnAliPay = Utils.castView(view, R.id.btnAliPay, "field 'btnAliPay'", TextView.class);
    view2131231031 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnConfirmSolid gets a field but no listener. The confirm target that is bound for clicks is
    // frameConfirm, further below.
    target.btnConfirmSolid = Utils.findRequiredViewAsType(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.frameConfirm, "field 'frameConfirm' and method 'onViewClicked'");
    target.frameConfirm = Utils.castView(view, R.id.frameConfirm, "field 'frameConfirm'", FrameLayout.class);
    view2131231005 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llInput = Utils.findRequiredViewAsType(source, R.id.llInput, "field 'llInput'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActivity target = this.target;
    // target is cleared before anything else, so a second unbind fails here instead of calling
    // methods on the view fields it already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the activity's references to its views lets the view tree be collected even if the
    // activity object lives on.
    target.btnLeft = null;
    target.tvTitle = null;
    target.imBankLogo = null;
    target.tvMainCard = null;
    target.tvFeeWechat = null;
    target.tvFeeAli = null;
    target.etAmount = null;
    target.btnWechatPay = null;
    target.btnAliPay = null;
    target.btnConfirmSolid = null;
    target.frameConfirm = null;
    target.llInput = null;

    // Each listener holds the activity, so it is removed from its view before this object drops
    // the view reference.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131231005.setOnClickListener(null);
    view2131231005 = null;
    view2131231030.setOnClickListener(null);
    view2131231030 = null;
    view2131231031.setOnClickListener(null);
    view2131231031 = null;
  }
}
