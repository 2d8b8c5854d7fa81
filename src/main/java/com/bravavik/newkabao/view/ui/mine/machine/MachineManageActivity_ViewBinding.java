/*
 * ButterKnife binding for MachineManageActivity: the constructor finds each annotated view under a
 * root view and assigns it to the activity's field. It gives btnLeft and btnRight debounced click
 * listeners that forward to onViewClicked. unbind reverses all of this and may run only once per
 * binding.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;

//设备管理页
public class MachineManageActivity_ViewBinding implements Unbinder {
    /**
     * This becomes null after unbind, which is how a second unbind call is detected.
     */
    private MachineManageActivity target;

    /**
     * These are kept only so that unbind can remove the click listeners; this field holds btnLeft
     * and the next holds btnRight.
     */
    private View view2131230833;
    private View view2131230835;

    @UiThread
    public MachineManageActivity_ViewBinding(MachineManageActivity target) {
        // With no root given, the activity window's decor view is searched, so the content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MachineManageActivity_ViewBinding(final MachineManageActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description names what needed the
        // view. castView then checks the view's type.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
        view2131230833 = view;
        // ButterKnife's DebouncingOnClickListener ignores a click that follows too closely on an
        // earlier one, then calls doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnRight, "field 'btnRight' and method 'onViewClicked'");
        target.btnRight = Utils.castView(view, R.id.btnRight, "field 'btnRight'", TextView.class);
        view2131230835 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The remaining views have no click handler, so one typed lookup assigns each.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
        target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
        target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MachineManageActivity target = this.target;
        // A second call fails here instead of nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLeft = null;
        target.tvTitle = null;
        target.btnRight = null;
        target.recycleView = null;
        target.emptyView = null;
        target.tvEmptyTip = null;
        target.btnReConfirm = null;
        target.imNull = null;
        target.loadView = null;

        // Removing the listeners stops these views from holding the activity through the captured
        // target.
        view2131230833.setOnClickListener(null);
        view2131230833 = null;
        view2131230835.setOnClickListener(null);
        view2131230835 = null;
    }
}
