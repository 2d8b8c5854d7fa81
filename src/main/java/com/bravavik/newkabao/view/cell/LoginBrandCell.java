/*
 * One row in the login merchant picker. It shows the shop name of its LoginBrandBean and, when
 * tapped, calls LoginActivity.loginWithBrand with that bean.
 */
package com.bravavik.newkabao.view.cell;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.login.LoginBrandBean;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.ui.login.LoginActivity;

/**
 * 登录选择商户弹窗中的一行：点击后用该商户号登录
 */
public class LoginBrandCell extends ItemViewFactory<LoginBrandBean, LoginBrandCell.ViewHolder> {

    private LoginActivity loginActivity;

    /**
     * The constructor needs a LoginActivity, so MultiTypeRecyclerAdapter's reflective lookup finds
     * it only when given a LoginActivity as the context. The activity is kept for the click
     * callback.
     */
    public LoginBrandCell(LoginActivity context, LoginBrandBean data) {
        super(context, data);
        this.loginActivity = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(Context context, ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_login_brand, parent, false));
    }

    @Override
    public void onBindViewHolder(Context context, ViewHolder holder, LoginBrandBean data) {
        holder.tvBrand.setText(data.getShopname());
        // The bean is the one passed to this bind, so a recycled holder logs in with the row it
        // now shows.
        holder.tvBrand.setOnClickListener(v -> loginActivity.loginWithBrand(data));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBrand;

        ViewHolder(View view) {
            super(view);
            tvBrand = view.findViewById(R.id.tvBrand);
        }
    }
}
