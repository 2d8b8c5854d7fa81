/*
 * Connects ProfitInfoListActivity's annotated fields to layout views by id, checking each view's
 * type, and wires the back button to onViewClicked. Only the back button gets a listener; the
 * list, the empty panel and the SpringView are just assigned. unbind clears all fields and the
 * listener, and it can run only once.
 */
package com.bravavik.newkabao.view.ui.mine.profit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class ProfitInfoListActivity_ViewBinding implements Unbinder {
  private ProfitInfoListActivity target;

  /**
   * Back button view, kept so unbind can remove its listener.
   */
  private View view2131230833;

  @UiThread
  public ProfitInfoListActivity_ViewBinding(ProfitInfoListActivity target) {
    // The decor view is the search root, so the lookups need the content view in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProfitInfoListActivity_ViewBinding(final ProfitInfoListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks the id; the description names the field and method for the error.
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230833 = view;
    // Debouncing drops rapid repeat taps, so a double tap does not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Each findRequiredViewAsType also fails if the view's class differs from the field's, for
    // example a view under profitList that is not a RecyclerView.
    target.profitList = Utils.findRequiredViewAsType(source, R.id.profitList, "field 'profitList'", RecyclerView.class);
    target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
    target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfitInfoListActivity target = this.target;
    // Clearing target first makes a repeat unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.profitList = null;
    target.imNull = null;
    target.loadView = null;
    target.tvEmptyTip = null;
    target.btnReConfirm = null;
    target.emptyView = null;
    target.springView = null;

    // The listener is removed after the fields are cleared, using the view kept at bind time.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
  }
}
