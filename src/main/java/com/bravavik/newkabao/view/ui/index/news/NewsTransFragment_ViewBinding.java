/*
 * Binds NewsTransFragment's views from a root view and releases them again, in the form of a
 * Butter Knife Unbinder. The constructor looks up each required view by id and assigns it to the
 * fragment's field. unbind reverses that and may run only once.
 */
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

public class NewsTransFragment_ViewBinding implements Unbinder {
    private NewsTransFragment target;

    @UiThread
    public NewsTransFragment_ViewBinding(NewsTransFragment target, View source) {
        // Kept so unbind can reach the fragment. A null value marks the bindings as already
        // cleared.
        this.target = target;

        // Each lookup throws if the id is not found under source or the view is not of the given
        // class. The quoted field name appears in the error message.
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
        NewsTransFragment target = this.target;
        // Checking before clearing makes a second unbind fail loudly instead of quietly doing
        // nothing.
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
