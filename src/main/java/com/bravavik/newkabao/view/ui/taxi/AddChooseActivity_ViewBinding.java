/*
 * Connects a search screen's layout to AddChooseActivity. Five views are looked up and assigned to
 * the activity's fields: the search field, the result and history lists, and two containers. The
 * back, search and delete views all send clicks to one onViewClicked, which must tell them apart
 * by view id. unbind may run only once; it nulls those fields and removes the three listeners, so
 * the binding no longer keeps the views alive.
 */
package com.bravavik.newkabao.view.ui.taxi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class AddChooseActivity_ViewBinding implements Unbinder {
  private AddChooseActivity target;

  private View view2131230891;
  private View view2131230892;
  private View view2131230893;

  @UiThread
  public AddChooseActivity_ViewBinding(AddChooseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddChooseActivity_ViewBinding(final AddChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type. A layout change that drops or retypes one of these views therefore fails
    // here, at bind time.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.rvResult = Utils.findRequiredViewAsType(source, R.id.rv_result, "field 'rvResult'", RecyclerView.class);
    target.llNoShow = Utils.findRequiredViewAsType(source, R.id.ll_noshow, "field 'llNoShow'", LinearLayout.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
    target.rvHistory = Utils.findRequiredViewAsType(source, R.id.rv_history, "field 'rvHistory'", RecyclerView.class);
    // The back, search and delete views are stored only in this binding's own fields, not on the
    // activity, because they are needed only to detach their listeners in unbind.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    view2131230891 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
    view2131230892 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "method 'onViewClicked'");
    view2131230893 = view;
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
    AddChooseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etSearch = null;
    target.rvResult = null;
    target.llNoShow = null;
    target.llHistory = null;
    target.rvHistory = null;

    view2131230891.setOnClickListener(null);
    view2131230891 = null;
    view2131230892.setOnClickListener(null);
    view2131230892 = null;
    view2131230893.setOnClickListener(null);
    view2131230893 = null;
  }
}
