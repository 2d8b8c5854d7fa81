/*
 * Binds PayNoCardSuc's btnLeft, tvTitle, btnRight, tvAmount, tvFactAmount and tvCardNum to views
 * found by id in a source view. A lookup fails with the field description if an id is missing or
 * the view has another type. btnLeft and btnRight both forward taps to onViewClicked with the
 * tapped view. The one-argument constructor searches the activity's window decor view. unbind
 * clears the six fields and both listeners, and throws when the bindings are already cleared.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class PayNoCardSuc_ViewBinding implements Unbinder {
  private PayNoCardSuc target;

  private View view2131230878;
  private View view2131230913;

  @UiThread
  public PayNoCardSuc_ViewBinding(PayNoCardSuc target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayNoCardSuc_ViewBinding(final PayNoCardSuc target, View source) {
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
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
    // btnRight is cast to TextView rather than ImageView like btnLeft, so its view in the layout
    // must be a TextView or a subclass of it.
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    // The view is saved so unbind can remove its listener.
    view2131230913 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvFactAmount = Utils.findRequiredViewAsType(source, R.id.tvFactAmount, "field 'tvFactAmount'", TextView.class);
    target.tvCardNum = Utils.findRequiredViewAsType(source, R.id.tvCardNum, "field 'tvCardNum'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayNoCardSuc target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind call throw.
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnRight = null;
    target.tvAmount = null;
    target.tvFactAmount = null;
    target.tvCardNum = null;

    // The listeners are removed after the fields are nulled; the saved views keep the references
    // needed for that.
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
    view2131230913.setOnClickListener(null);
    view2131230913 = null;
  }
}
