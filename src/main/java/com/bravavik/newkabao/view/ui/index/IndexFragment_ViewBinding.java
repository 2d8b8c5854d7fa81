package com.bravavik.newkabao.view.ui.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.liaoinstan.springview.widget.SpringView;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  private View llHeadlineView;

  @UiThread
  public IndexFragment_ViewBinding(final IndexFragment target, View source) {
    this.target = target;

    target.llTopIndex = Utils.findRequiredViewAsType(source, R.id.llTopIndex, "field 'llTopIndex'", FrameLayout.class);
    target.tvWelcome = Utils.findRequiredViewAsType(source, R.id.tvWelcome, "field 'tvWelcome'", TextView.class);
    target.recycleViewTop = Utils.findRequiredViewAsType(source, R.id.recycleViewTop, "field 'recycleViewTop'", RecyclerView.class);
    target.recycleViewPay = Utils.findRequiredViewAsType(source, R.id.recycleViewPay, "field 'recycleViewPay'", RecyclerView.class);
    target.ivNewInfo1 = Utils.findRequiredViewAsType(source, R.id.ivNewInfo1, "field 'ivNewInfo1'", ImageView.class);
    target.ivNewInfo2 = Utils.findRequiredViewAsType(source, R.id.ivNewInfo2, "field 'ivNewInfo2'", ImageView.class);
    target.mToolbar1 = Utils.findRequiredView(source, R.id.toolbar1, "field 'mToolbar1'");
    target.mToolbar2 = Utils.findRequiredView(source, R.id.toolbar2, "field 'mToolbar2'");
    target.adList = Utils.findRequiredViewAsType(source, R.id.adList, "field 'adList'", RecyclerView.class);
    target.springView = Utils.findRequiredViewAsType(source, R.id.springView, "field 'springView'", SpringView.class);
    View view = Utils.findRequiredView(source, R.id.llHeadline, "field 'llHeadline' and method 'onViewClicked'");
    target.llHeadline = Utils.castView(view, R.id.llHeadline, "field 'llHeadline'", LinearLayout.class);
    llHeadlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imLogo = Utils.findRequiredViewAsType(source, R.id.imLogo, "field 'imLogo'", ImageView.class);
    target.tvUser = Utils.findRequiredViewAsType(source, R.id.tvUser, "field 'tvUser'", TextView.class);
    target.tvContent1 = Utils.findRequiredViewAsType(source, R.id.tvContent1, "field 'tvContent1'", TextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tvContent2, "field 'tvContent2'", TextView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
    target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
    target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
    target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
    target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTopIndex = null;
    target.tvWelcome = null;
    target.recycleViewTop = null;
    target.recycleViewPay = null;
    target.ivNewInfo1 = null;
    target.ivNewInfo2 = null;
    target.mToolbar1 = null;
    target.mToolbar2 = null;
    target.adList = null;
    target.springView = null;
    target.llHeadline = null;
    target.imLogo = null;
    target.tvUser = null;
    target.tvContent1 = null;
    target.tvContent2 = null;
    target.emptyView = null;
    target.tvEmptyTip = null;
    target.btnReConfirm = null;
    target.imNull = null;
    target.loadView = null;

    llHeadlineView.setOnClickListener(null);
    llHeadlineView = null;
  }
}
