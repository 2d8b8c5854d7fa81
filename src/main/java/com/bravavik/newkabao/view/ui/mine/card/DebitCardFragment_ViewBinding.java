/*
 * Binds DebitCardFragment's annotated view fields to views found under the given root, and clears
 * them again on unbind, following ButterKnife's Unbinder contract. The constructor must run after
 * the layout is inflated, because each lookup requires its view to exist. unbind can succeed only
 * once per binding.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

public class DebitCardFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as already cleared.
     */
    private DebitCardFragment target;

    @UiThread
    public DebitCardFragment_ViewBinding(DebitCardFragment debitCardFragment, View view) {
        this.target = debitCardFragment;
        // findRequiredViewAsType throws, naming the quoted field, if the id is missing or the view
        // has the wrong type. A layout lacking any of these ids therefore fails at bind time.
        debitCardFragment.rvCredit = Utils.findRequiredViewAsType(view, R.id.rv_credit, "field 'rvCredit'", RecyclerView.class);
        debitCardFragment.emptyView = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
        debitCardFragment.tvEmptyTip = (TextView) Utils.findRequiredViewAsType(view, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
        debitCardFragment.btnReConfirm = (TextView) Utils.findRequiredViewAsType(view, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
        debitCardFragment.imNull = (ImageView) Utils.findRequiredViewAsType(view, R.id.imNull, "field 'imNull'", ImageView.class);
        debitCardFragment.loadView = (MyLoadingView) Utils.findRequiredViewAsType(view, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DebitCardFragment debitCardFragment = this.target;
        if (debitCardFragment == null) {
            // A second unbind fails here instead of quietly nulling the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The fields are nulled so the fragment stops holding views after release; any later use
        // of them sees null.
        this.target = null;
        debitCardFragment.rvCredit = null;
        debitCardFragment.emptyView = null;
        debitCardFragment.tvEmptyTip = null;
        debitCardFragment.btnReConfirm = null;
        debitCardFragment.imNull = null;
        debitCardFragment.loadView = null;
    }
}
