/*
 * Connects AuthInfoActivity's annotated fields and click handler to its layout. btnLeft and
 * btnRight get DebouncingOnClickListeners that forward to onViewClicked, and both are kept in
 * fields. The form fields and images are only looked up and cast, throwing an exception naming the
 * field if one is missing. unbind clears the activity's fields, then detaches both listeners, and
 * throws IllegalStateException on a second call.
 */
package com.bravavik.newkabao.view.ui.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class AuthInfoActivity_ViewBinding implements Unbinder {
  private AuthInfoActivity target;

  /**
   * Kept only so unbind can remove the listeners set on btnLeft and btnRight.
   */
  private View view2131230833;

  private View view2131230835;

  @UiThread
  public AuthInfoActivity_ViewBinding(AuthInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthInfoActivity_ViewBinding(final AuthInfoActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
    target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    view2131230833 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
    target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
    view2131230835 = view;
    // Tapping btnRight goes through the same onViewClicked as btnLeft, which opens the
    // confirmation dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.etAuthName = Utils.findRequiredViewAsType(source, R.id.etAuthName, "field 'etAuthName'", EditText.class);
    target.etAuthId = Utils.findRequiredViewAsType(source, R.id.etAuthId, "field 'etAuthId'", EditText.class);
    target.etAuthAddress = Utils.findRequiredViewAsType(source, R.id.etAuthAddress, "field 'etAuthAddress'", EditText.class);
    target.imFront = Utils.findRequiredViewAsType(source, R.id.imFront, "field 'imFront'", ImageView.class);
    target.imBack = Utils.findRequiredViewAsType(source, R.id.imBack, "field 'imBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthInfoActivity target = this.target;
    // target is nulled before the fields, so a repeated unbind fails here rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.btnRight = null;
    target.etAuthName = null;
    target.etAuthId = null;
    target.etAuthAddress = null;
    target.imFront = null;
    target.imBack = null;

    // Detaching the listeners releases the anonymous classes that reference the activity.
    view2131230833.setOnClickListener(null);
    view2131230833 = null;
    view2131230835.setOnClickListener(null);
    view2131230835 = null;
  }
}
