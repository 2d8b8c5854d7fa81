/*
 * Binds btnLeft, tvTitle and iv_sign into the fields of SignImgActivity and sends clicks on
 * btnLeft to the activity's onViewClicked(), which takes no argument. unbind nulls those fields,
 * removes the single listener, and throws if it is called again.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class SignImgActivity_ViewBinding implements Unbinder {
  private SignImgActivity target;

  private View view2131230878;

  @UiThread
  public SignImgActivity_ViewBinding(SignImgActivity target) {
    // Lookups start from the window's decor view, which requires the content view to be set
    // already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignImgActivity_ViewBinding(final SignImgActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230878 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the target method takes no argument.
        target.onViewClicked();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // iv_sign must be an ImageView, or the cast check inside this call throws with the field name.
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.iv_sign, "field 'ivSign'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignImgActivity target = this.target;
    // A second unbind fails here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.ivSign = null;

    view2131230878.setOnClickListener(null);
    view2131230878 = null;
  }
}
