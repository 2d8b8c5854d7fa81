/*
 * Binds NfcIndexActivity's btnLeft, tvTitle, imBankLogo, tvMainCard, tvFeeNFC, etAmount,
 * frameConfirm and btnConfirmSolid to views found by id in a source view. Taps on btnLeft and
 * frameConfirm both go to onViewClicked with the tapped view, so the handler must branch on that
 * view. The one-argument constructor searches the window decor view. unbind nulls the eight fields
 * and both listeners, and throws IllegalStateException if the bindings are already cleared.
 */
package com.bravavik.newkabao.view.ui.index.nfc;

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

public class NfcIndexActivity_ViewBinding implements Unbinder {
  private NfcIndexActivity target;

  /**
   * view2131231009 holds frameConfirm and view2131230882 holds btnLeft; unbind detaches both.
   */
  private View view2131231009;
  private View view2131230882;

  @UiThread
  public NfcIndexActivity_ViewBinding(NfcIndexActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NfcIndexActivity_ViewBinding(final NfcIndexActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView returns a plain View, so the same instance can be cast into the field and
    // also kept for unbind.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.imBankLogo = Utils.findRequiredViewAsType(source, R.id.imBankLogo, "field 'imBankLogo'", ImageView.class);
    target.tvMainCard = Utils.findRequiredViewAsType(source, R.id.tvMainCard, "field 'tvMainCard'", TextView.class);
    target.tvFeeNFC = Utils.findRequiredViewAsType(source, R.id.tvFeeNFC, "field 'tvFeeNFC'", TextView.class);
    // etAmount is bound as an EditText; a view of another type under this id fails the cast, and
    // the error carries the description.
    target.etAmount = Utils.findRequiredViewAsType(source, R.id.etAmount, "field 'etAmount'", EditText.class);
    view = Utils.findRequiredView(source, R.id.frameConfirm, "field 'frameConfirm' and method 'onViewClicked'");
    target.frameConfirm = Utils.castView(view, R.id.frameConfirm, "field 'frameConfirm'", FrameLayout.class);
    view2131231009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btnConfirmSolid is bound as a field only and gets no click listener here.
    target.btnConfirmSolid = Utils.findRequiredViewAsType(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NfcIndexActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.imBankLogo = null;
    target.tvMainCard = null;
    target.tvFeeNFC = null;
    target.etAmount = null;
    target.frameConfirm = null;
    target.btnConfirmSolid = null;

    view2131231009.setOnClickListener(null);
    view2131231009 = null;
    view2131230882.setOnClickListener(null);
    view2131230882 = null;
  }
}
