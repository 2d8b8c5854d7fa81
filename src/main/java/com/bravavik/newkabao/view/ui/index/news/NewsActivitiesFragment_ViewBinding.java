package com.bravavik.newkabao.view.ui.index.news;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class NewsActivitiesFragment_ViewBinding implements Unbinder {
  private NewsActivitiesFragment target;

  @UiThread
  public NewsActivitiesFragment_ViewBinding(NewsActivitiesFragment target, View source) {
    this.target = target;

    target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
    target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
    target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewsActivitiesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recycleView = null;
    target.emptyView = null;
    target.tvEmptyTip = null;
    target.btnReConfirm = null;
    target.imNull = null;
    target.loadView = null;
    target.springView = null;
  }
}
