package com.bravavik.newkabao.view.ui.mine.card;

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

/**
 * Binds DebitCardBankListActivity. Only btnLeft and tvSelectBank forward clicks, both to the same
 * onViewClicked.
 */
public class DebitCardBankListActivity_ViewBinding implements Unbinder {
  private DebitCardBankListActivity target;

  private View view2131230878;
  private View view2131230934;

  @UiThread
  public DebitCardBankListActivity_ViewBinding(DebitCardBankListActivity target) {
    // Uses the decor view, so setContentView must have run first or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebitCardBankListActivity_ViewBinding(final DebitCardBankListActivity target, View source) {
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
    // recycleView and llSelectBank are bound for direct use and get no listener here.
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tvSelectBank, "field 'tvSelectBank' and method 'onViewClicked'");
    target.tvSelectBank = Utils.castView(view, R.id.tvSelectBank, "field 'tvSelectBank'", TextView.class);
    view2131230934 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llSelectBank = Utils.findRequiredViewAsType(source, R.id.llSelectBank, "field 'llSelectBank'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebitCardBankListActivity target = this.target;
    // Calling unbind twice throws, since this.target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.recycleView = null;
    target.tvSelectBank = null;
    target.llSelectBank = null;

    // Only views that got a listener in the constructor are stored in these fields, so only those
    // are detached.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230934.setOnClickListener(null);
    view2131230934 = null;
  }
}
