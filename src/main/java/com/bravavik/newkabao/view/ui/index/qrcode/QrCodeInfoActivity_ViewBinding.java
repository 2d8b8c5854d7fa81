/*
 * Binds eight views of QrCodeInfoActivity into its fields by resource id. Clicks on btnLeft, the
 * only clickable view, go to the activity's onViewClicked(), which takes no argument. btnLeft is
 * also kept in view2131230878 so that unbind can remove its listener. unbind nulls every field and
 * may be called only once.
 */
package com.bravavik.newkabao.view.ui.index.qrcode;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class QrCodeInfoActivity_ViewBinding implements Unbinder {
  private QrCodeInfoActivity target;

  private View view2131230878;

  @UiThread
  public QrCodeInfoActivity_ViewBinding(QrCodeInfoActivity target) {
    // Lookups start from the decor view, so the content view must be set before this constructor
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QrCodeInfoActivity_ViewBinding(final QrCodeInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The target method takes no parameter, so the clicked view p0 is not passed on. With one
        // listener there is nothing to tell apart.
        target.onViewClicked();
      }
    });
    // A missing id or an unexpected widget type throws IllegalStateException here, naming the
    // field.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvBankName = Utils.findRequiredViewAsType(source, R.id.tvBankName, "field 'tvBankName'", TextView.class);
    target.imQrCode = Utils.findRequiredViewAsType(source, R.id.imQrCode, "field 'imQrCode'", ImageView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    target.tvFee = Utils.findRequiredViewAsType(source, R.id.tvFee, "field 'tvFee'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeInfoActivity target = this.target;
    // A second unbind throws here. Without this check it would reach view2131230878, which is
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.tvAmount = null;
    target.imBankLogo = null;
    target.tvBankName = null;
    target.imQrCode = null;
    target.tvTip = null;
    target.tvFee = null;

    view2131230878.setOnClickListener(null);
    view2131230878 = null;
  }
}
