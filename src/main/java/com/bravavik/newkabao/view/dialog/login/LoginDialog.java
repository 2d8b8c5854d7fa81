/*
 * A centered dialog that lists login brands in a RecyclerView. The constructor inflates the layout
 * and binds the supplied list through a MultiTypeRecyclerAdapter, using a single-type policy that
 * maps each LoginBrandBean to a LoginBrandCell row. It also hooks the cancel text to a
 * CancelClickListener, which calls onCancelClick after its repeat-click check. refresh rebinds the
 * same adapter with a new list, so one dialog can show changing data.
 */
package com.bravavik.newkabao.view.dialog.login;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.login.LoginBrandBean;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.LoginBrandCell;
import com.bravavik.newkabao.view.ui.login.LoginActivity;

import java.util.ArrayList;

public class LoginDialog extends Dialog {
    /**
     * Typed as LoginActivity rather than Context because initView uses its layout inflater and
     * window manager, and the adapter receives it.
     */
    private LoginActivity context;
    private RecyclerView lvLogin;
    private ArrayList<LoginBrandBean> brandList;
    /**
     * Created along with the field, so it exists before initView; refresh reuses this same
     * instance.
     */
    private MultiTypeRecyclerAdapter recyclerAdapter = new MultiTypeRecyclerAdapter();

    public LoginDialog(LoginActivity context, ArrayList<LoginBrandBean> brandList) {
        super(context, R.style.dialog);
        this.context = context;
        this.brandList = brandList;
        initView();
    }

    private void initView() {
        View loginSearchView = context.getLayoutInflater().inflate(R.layout.layout_dialog_login_brand, null);
        lvLogin = (RecyclerView) loginSearchView.findViewById(R.id.lvLogin);
        // The policy is set before singleData binds the data.
        recyclerAdapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        recyclerAdapter.singleData(context, LoginBrandCell.class, LoginBrandBean.class, brandList);
        lvLogin.setAdapter(recyclerAdapter);
        TextView tvCancel = (TextView) loginSearchView.findViewById(R.id.tvCancel);
        // The cancel text is the only view given a click listener in this class.
        tvCancel.setOnClickListener(new CancelClickListener(this));
        setContentView(loginSearchView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = context.getWindowManager();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // Width is 80% of the default display's width in pixels, read through the activity's
        // window manager; for example, 720 pixels gives 576.
        lp.width = (int) (outMetrics.widthPixels * 0.8);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.dialog_in_and_out);
    }

    final void onCancelClick(View view) {
        // Only dismisses; no callback reaches LoginActivity on cancel.
        dismiss();
    }

    public void refresh(ArrayList<LoginBrandBean> list) {
        // Binds the new list with the same cell and bean classes; the brandList field keeps the
        // list passed at construction.
        recyclerAdapter.singleData(context, LoginBrandCell.class, LoginBrandBean.class, list);
    }
}
