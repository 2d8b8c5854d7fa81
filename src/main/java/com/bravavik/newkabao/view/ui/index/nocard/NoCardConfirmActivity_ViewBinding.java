/*
 * Binds NoCardConfirmActivity's views and click handlers, and releases them in unbind. The
 * constructor finds each view by id, casts it to the field's type and stores it on the activity.
 * The four clickable views are also kept in this object's own fields, so unbind can remove their
 * listeners. Each click listener forwards to onViewClicked, which switches on the clicked view's
 * id.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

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

public class NoCardConfirmActivity_ViewBinding implements Unbinder {
    private NoCardConfirmActivity target;

    /**
     * These four fields hold btnLeft, tvGetCode, btnConfirmSolid and imCVN2, in declaration order,
     * so unbind can detach each one's listener.
     */
    private View view2131230833;
    private View view2131231271;
    private View view2131230828;
    private View view2131230960;

    @UiThread
    public NoCardConfirmActivity_ViewBinding(NoCardConfirmActivity target) {
        // Uses the activity's decor view as the root, so any view in the window can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NoCardConfirmActivity_ViewBinding(final NoCardConfirmActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The message names both the field and the
        // handler method that needed the view.
        view = Utils.findRequiredView(source, R.id.btnLeft, "field 'btnLeft' and method 'onViewClicked'");
        target.btnLeft = Utils.castView(view, R.id.btnLeft, "field 'btnLeft'", ImageView.class);
        view2131230833 = view;
        // DebouncingOnClickListener drops clicks that arrive before its re-enable task, posted
        // after each handled click, has run. A fast double tap therefore calls onViewClicked only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvFactAmount = Utils.findRequiredViewAsType(source, R.id.tvFactAmount, "field 'tvFactAmount'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
        target.imMainLogo = Utils.findRequiredViewAsType(source, R.id.imMainLogo, "field 'imMainLogo'", ImageView.class);
        target.tvMainCardInfo = Utils.findRequiredViewAsType(source, R.id.tvMainCardInfo, "field 'tvMainCardInfo'", TextView.class);
        target.imPayLogo = Utils.findRequiredViewAsType(source, R.id.imPayLogo, "field 'imPayLogo'", ImageView.class);
        target.tvPayCardInfo = Utils.findRequiredViewAsType(source, R.id.tvPayCardInfo, "field 'tvPayCardInfo'", TextView.class);
        target.etCVN2 = Utils.findRequiredViewAsType(source, R.id.etCVN2, "field 'etCVN2'", EditText.class);
        target.etDate = Utils.findRequiredViewAsType(source, R.id.etDate, "field 'etDate'", EditText.class);
        target.etMobile = Utils.findRequiredViewAsType(source, R.id.etMobile, "field 'etMobile'", EditText.class);
        target.etVerificationCode = Utils.findRequiredViewAsType(source, R.id.etVerificationCode, "field 'etVerificationCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvGetCode, "field 'tvGetCode' and method 'onViewClicked'");
        target.tvGetCode = Utils.castView(view, R.id.tvGetCode, "field 'tvGetCode'", TextView.class);
        view2131231271 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.tvShowCode = Utils.findRequiredViewAsType(source, R.id.tvShowCode, "field 'tvShowCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnConfirmSolid, "field 'btnConfirmSolid' and method 'onViewClicked'");
        target.btnConfirmSolid = Utils.castView(view, R.id.btnConfirmSolid, "field 'btnConfirmSolid'", TextView.class);
        view2131230828 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // imCVN2 has no field on the activity. It is looked up only to attach the click listener.
        view = Utils.findRequiredView(source, R.id.imCVN2, "method 'onViewClicked'");
        view2131230960 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NoCardConfirmActivity target = this.target;
        // Clearing target first means a second unbind throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.btnLeft = null;
        target.tvTitle = null;
        target.tvFactAmount = null;
        target.tvAmount = null;
        target.imMainLogo = null;
        target.tvMainCardInfo = null;
        target.imPayLogo = null;
        target.tvPayCardInfo = null;
        target.etCVN2 = null;
        target.etDate = null;
        target.etMobile = null;
        target.etVerificationCode = null;
        target.tvGetCode = null;
        target.tvShowCode = null;
        target.btnConfirmSolid = null;

        // The anonymous listeners capture target, so removing them stops the views from keeping
        // the activity reachable.
        view2131230833.setOnClickListener(null);
        view2131230833 = null;
        view2131231271.setOnClickListener(null);
        view2131231271 = null;
        view2131230828.setOnClickListener(null);
        view2131230828 = null;
        view2131230960.setOnClickListener(null);
        view2131230960 = null;
    }
}
