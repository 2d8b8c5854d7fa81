/*
 * Fills and clears the ViewHolder's logo ImageView and content FrameLayout for ButterKnife,
 * finding each by id in the inflated item view.
 */
package com.bravavik.newkabao.view.cell.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bravavik.newkabao.R;

public class IndexContent10InfoCell$ViewHolder_ViewBinding implements Unbinder {
    private IndexContent10InfoCell.ViewHolder target;

    @UiThread
    public IndexContent10InfoCell$ViewHolder_ViewBinding(IndexContent10InfoCell.ViewHolder target, View source) {
        this.target = target;
        // The lookup throws if the id is missing or the view has another type; the quoted field
        // name goes into that error.
        target.imLogo = Utils.findRequiredViewAsType(source, R.id.imLogo, "field 'imLogo'", ImageView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IndexContent10InfoCell.ViewHolder target = this.target;
        // Unbinding works once; a second call throws because the target was already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.imLogo = null;
        target.llContent = null;
    }
}
