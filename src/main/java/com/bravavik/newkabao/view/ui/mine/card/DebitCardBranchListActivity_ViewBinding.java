package com.bravavik.newkabao.view.ui.mine.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

/**
 * Binds fields only and sets no listeners. btnLeft has no click handling from this binding, and
 * unbind has nothing to detach.
 */
public class DebitCardBranchListActivity_ViewBinding implements Unbinder {
  private DebitCardBranchListActivity target;

  @UiThread
  public DebitCardBranchListActivity_ViewBinding(DebitCardBranchListActivity target) {
    // Requires the content view to be set, since all three ids are looked up under the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebitCardBranchListActivity_ViewBinding(DebitCardBranchListActivity target, View source) {
    this.target = target;

    target.btnLeft = Utils.findRequiredViewAsType(source, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebitCardBranchListActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLeft = null;
    target.tvTitle = null;
    target.recycleView = null;
  }
}
