/*
 * Binds a SwipePaySucActivity to the views of its layout. The constructor looks up each required
 * view by id, checks its type and stores it in the matching field of the activity. It also
 * attaches click listeners to three of those views, and all three forward to the activity's single
 * onViewClicked method. The bound fields are usable only after the constructor returns and until
 * unbind runs. unbind nulls every field it set, detaches the three listeners, and may be called
 * only once per binding.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SwipePaySucActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled in. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SwipePaySucActivity target;

  /**
   * Kept only so unbind can later remove the click listeners from these views; the activity's own
   * fields are cleared separately.
   */
  private View btnLeftView;
  private View btnRightView;
  private View btnConfirmView;

  @UiThread
  public SwipePaySucActivity_ViewBinding(SwipePaySucActivity target) {
    // Uses the window's decor view as the search root, so every id below must exist somewhere in
    // the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwipePaySucActivity_ViewBinding(final SwipePaySucActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException quoting this description if the id is
    // absent, so a layout without btnLeft fails here at bind time rather than later with a null.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    // castView throws if the view found is not an ImageView. The same view object is also kept in
    // btnLeftView for unbind.
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    btnLeftView = view;
    // The debouncing listener ignores further clicks until its queued re-enable step has run on
    // the main thread, so a fast double tap reaches onViewClicked once. onViewClicked tells the
    // three buttons apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType does the lookup and the type check in one call, for views that need
    // no listener.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    btnRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvFactAmount = Utils.findRequiredViewAsType(source, R.id.tvFactAmount, "field 'tvFactAmount'", TextView.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tvCardNum, "field 'tvCardNum'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tvTip, "field 'tvTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "field 'btnConfirm' and method 'onViewClicked'");
    target.btnConfirm = Utils.castView(view, R.id.btnConfirm, "field 'btnConfirm'", TextView.class);
    btnConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'rl'", RelativeLayout.class);
    target.tvMerchantId = Utils.findRequiredViewAsType(source, R.id.tv_merchantId, "field 'tvMerchantId'", TextView.class);
    target.tvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchantName, "field 'tvMerchantName'", TextView.class);
    target.tvTermId = Utils.findRequiredViewAsType(source, R.id.tv_termId, "field 'tvTermId'", TextView.class);
    target.tvCardName = Utils.findRequiredViewAsType(source, R.id.tv_cardName, "field 'tvCardName'", TextView.class);
    target.tvAcqBank = Utils.findRequiredViewAsType(source, R.id.tv_acqBank, "field 'tvAcqBank'", TextView.class);
    target.tvCardNo = Utils.findRequiredViewAsType(source, R.id.tv_cardNo, "field 'tvCardNo'", TextView.class);
    target.tvTransTime = Utils.findRequiredViewAsType(source, R.id.tv_transTime, "field 'tvTransTime'", TextView.class);
    target.tvTransType = Utils.findRequiredViewAsType(source, R.id.tv_transType, "field 'tvTransType'", TextView.class);
    target.tvReferNO = Utils.findRequiredViewAsType(source, R.id.tv_referNO, "field 'tvReferNO'", TextView.class);
    target.tvAcqCode = Utils.findRequiredViewAsType(source, R.id.tv_acqCode, "field 'tvAcqCode'", TextView.class);
    target.tvExpDate = Utils.findRequiredViewAsType(source, R.id.tv_expDate, "field 'tvExpDate'", TextView.class);
    target.tvBatchNo = Utils.findRequiredViewAsType(source, R.id.tv_batchNo, "field 'tvBatchNo'", TextView.class);
    target.tvTermSN = Utils.findRequiredViewAsType(source, R.id.tv_termSN, "field 'tvTermSN'", TextView.class);
    target.tvAuthNo = Utils.findRequiredViewAsType(source, R.id.tv_authNo, "field 'tvAuthNo'", TextView.class);
    target.tvTransAmt = Utils.findRequiredViewAsType(source, R.id.tv_transAmt, "field 'tvTransAmt'", TextView.class);
    target.tvSign = Utils.findRequiredViewAsType(source, R.id.tv_sign, "field 'tvSign'", TextView.class);
    target.ivQm = Utils.findRequiredViewAsType(source, R.id.iv_qm, "field 'ivQm'", ImageView.class);
    target.scrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollview'", NestedScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwipePaySucActivity target = this.target;
    // A second unbind finds target already null and throws, instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the work below, which marks this binding as spent.
    this.target = null;

    // Nulling every field lets the activity's views be garbage-collected even if the activity
    // object itself stays referenced.
    target.btnLeft = null;
    target.tvTitle = null;
    target.btnRight = null;
    target.tvAmount = null;
    target.tvFactAmount = null;
    target.tvCardNum = null;
    target.tvTip = null;
    target.btnConfirm = null;
    target.toolbar = null;
    target.rl = null;
    target.tvMerchantId = null;
    target.tvMerchantName = null;
    target.tvTermId = null;
    target.tvCardName = null;
    target.tvAcqBank = null;
    target.tvCardNo = null;
    target.tvTransTime = null;
    target.tvTransType = null;
    target.tvReferNO = null;
    target.tvAcqCode = null;
    target.tvExpDate = null;
    target.tvBatchNo = null;
    target.tvTermSN = null;
    target.tvAuthNo = null;
    target.tvTransAmt = null;
    target.tvSign = null;
    target.ivQm = null;
    target.scrollview = null;

    // Each anonymous listener holds the activity as target, so removing it breaks the reference
    // path from the view back to the activity.
    btnLeftView.setOnClickListener(null);
    btnLeftView = null;
    btnRightView.setOnClickListener(null);
    btnRightView = null;
    btnConfirmView.setOnClickListener(null);
    btnConfirmView = null;
  }
}
