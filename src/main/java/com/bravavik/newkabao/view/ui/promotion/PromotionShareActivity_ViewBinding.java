/*
 * Binds the share screen's views and clicks using ButterKnife. The constructor looks up the back
 * button and the title and stores them on the activity. It sends clicks from both the back button
 * and the confirm button to the activity's single onViewClicked. unbind undoes this exactly once:
 * it clears the activity's two view fields and removes both listeners, and a second call throws.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class PromotionShareActivity_ViewBinding implements Unbinder {
  private PromotionShareActivity target;

  private View view2131230939;
  private View view2131230878;

  @UiThread
  public PromotionShareActivity_ViewBinding(PromotionShareActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view has to be
    // set before this constructor runs, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PromotionShareActivity_ViewBinding(final PromotionShareActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been re-enabled, so a quick double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnConfirm, "method 'onViewClicked'");
    view2131230939 = view;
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
    PromotionShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind call fails the null check above instead of
    // clearing the fields a second time.
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;

    view2131230939.setOnClickListener(null);
    view2131230939 = null;
    view2131230878.setOnClickListener(null);
    view2131230878 = null;
  }
}
