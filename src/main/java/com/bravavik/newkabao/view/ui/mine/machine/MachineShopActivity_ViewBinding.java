/*
 * ButterKnife binding for MachineShopActivity: the constructor finds each annotated view under a
 * root view and casts it to its field's type. It gives btnLeft, btnRight and btnConfirmSolid
 * debounced click listeners that all forward to onViewClicked. unbind clears every field and
 * listener and fails if run twice.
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

//设备购买页
public class MachineShopActivity_ViewBinding implements Unbinder {
    /**
     * This is set by the constructor and cleared by unbind.
     */
    private MachineShopActivity target;

    /**
     * These click targets are kept for unbind: this field and the next hold btnLeft and btnRight,
     * and the third holds btnConfirmSolid.
     */
    private View view2131230833;
    private View view2131230835;
    private View view2131230828;

    @UiThread
    public MachineShopActivity_ViewBinding(MachineShopActivity target) {
        // The root defaults to the window's decor view, which contains the content the activity
        // has set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MachineShopActivity_ViewBinding(final MachineShopActivity target, View source) {
        this.target = target;

        View view;
        // Each clickable view is found once, stored in its field through castView, kept in a view
        // field for unbind, and given a listener. findRequiredView throws if the layout lacks the
        // id.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
        view2131230833 = view;
        // All three listeners call the same onViewClicked, which tells the buttons apart by view
        // id.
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
        // The other views have no handler, so each is found and cast in one typed call.
        target.recycleView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recycleView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
        target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
        view2131230828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", FrameLayout.class);
        target.tvEmptyTip = Utils.findRequiredViewAsType(source, R.id.tvEmptyTip, "field 'tvEmptyTip'", TextView.class);
        target.btnReConfirm = Utils.findRequiredViewAsType(source, R.id.btnReConfirm, "field 'btnReConfirm'", TextView.class);
        target.imNull = Utils.findRequiredViewAsType(source, R.id.imNull, "field 'imNull'", ImageView.class);
        target.loadView = Utils.findRequiredViewAsType(source, R.id.loadView, "field 'loadView'", MyLoadingView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MachineShopActivity target = this.target;
        // Once this.target is null, the fields have already been released, so a repeat call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLeft = null;
        target.tvTitle = null;
        target.btnRight = null;
        target.recycleView = null;
        target.btnConfirmSolid = null;
        target.tvAmount = null;
        target.emptyView = null;
        target.tvEmptyTip = null;
        target.btnReConfirm = null;
        target.imNull = null;
        target.loadView = null;

        // Detaching the listeners drops the references to the activity that they hold through the
        // captured target.
        view2131230833.setOnClickListener(null);
        view2131230833 = null;
        view2131230835.setOnClickListener(null);
        view2131230835 = null;
        view2131230828.setOnClickListener(null);
        view2131230828 = null;
    }
}
