/*
 * Profile tab showing the user's masked phone number, name, certification state and profit amount,
 * plus a menu list supplied by the presenter. Most values are read from Session; the presenter's
 * getMenu result arrives through showMenu and a profit result through showUserProfit. The menu and
 * the Session-based user info are reloaded in doLoadData and in every onResume. When the fragment
 * is shown again after being hidden, the menu and the profit are requested from the presenter
 * instead. Taps open the commission, settings, verification or withdrawal screens.
 */
package com.bravavik.newkabao.view.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.mine.MineBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.MinePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.MinePresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.mine.MineCell;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

import org.apache.commons.lang.StringUtils;

public class MineFragment extends FragmentBase<MinePresenter> implements MinePresenter.View {
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_setting)
    TextView tvSetting;
    @BindView(R.id.tv_settlement)
    TextView tvSettlement;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.rv_mine)
    RecyclerView rvMine;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * One adapter instance holds the menu rows for the fragment's lifetime; it is wrapped in an
     * alpha animation adapter when attached.
     */
    private MultiTypeRecyclerAdapter recyclerAdapter = new MultiTypeRecyclerAdapter();
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.ll_amount)
    LinearLayout llAmount;


    private UserProfitBean userProfitBean;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
    }

    @Override
    protected MinePresenter getPresenter() {
        return new MinePresenterImpl(this);
    }

    @Override
    protected void doInitView(View view) {
        // The single-type policy is installed before the adapter is attached and before showMenu
        // supplies any data.
        recyclerAdapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        rvMine.setAdapter(new AlphaInAnimationAdapter(recyclerAdapter));
    }

    @Override
    protected void doLoadData() {
        // The Session mobile number is formatted by StringFormatUtil.showPhoneMobile before
        // display.
        tvPhone.setText(StringFormatUtil.showPhoneMobile(Session.getMobile()));
        _present.getMenu(activity);
        showUserInfo();
    }

    @OnClick({R.id.iv_avatar, R.id.tv_setting,R.id.ll_amount, R.id.tv_verify, R.id.tv_settlement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_amount:
                // Navigation here goes through DoTurnUtils with a route string rather than a
                // direct Navigation call.
                DoTurnUtils.getInstance().doTurnActivity(activity, "51SKB.URL:Mine_Commission");
                break;
            case R.id.tv_setting:
                DoTurnUtils.getInstance().doTurnActivity(activity, "51SKB.URL:Mine_Setting");
                break;
            case R.id.tv_verify:
                Navigation.showAuthIndexActivity(activity, "1");
                break;
            case R.id.tv_settlement:
                // Withdrawal opens only if DoTurnUtils.isAuth passes for the argument "2"; the
                // amount currently shown in tvAmount is forwarded as text, so it reflects
                // whichever profit value was displayed last.
                if (DoTurnUtils.getInstance().isAuth("2",activity)){
                    Navigation.showProfitWithdrawActivity(activity,tvAmount.getText().toString());
                }
                break;
        }
    }

    @Override
    public void showMenu(List<MineBean> MenuList) {
        // Replaces the adapter's rows with the new menu list, each rendered by MineCell.
        recyclerAdapter.singleData(activity, MineCell.class, MineBean.class, MenuList);
    }

    @Override
    public void showUserProfit(UserProfitBean profitBean) {
        // Stores the presenter's profit and shows its profit string; showUserInfo later overwrites
        // the field from Session.
        userProfitBean=profitBean;
        tvAmount.setText(profitBean.getProfit());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the menu request and the Session re-read on every resume.
        _present.getMenu(activity);
        showUserInfo();
    }

    private void showUserInfo(){
        // Any non-empty certification value other than "0" counts as certified: the label changes
        // and the verify button is disabled.
        if (!StringUtils.isEmpty(Session.getUserCertification())&&!"0".equals(Session.getUserCertification())){
            tvVerify.setText("已认证");
            tvVerify.setEnabled(false);
        }
        // A null or empty name shows a prompt to certify instead of the name.
        if (StringUtils.isEmpty(Session.getUserInfo().getName())){
            tvName.setText("请先认证");
        }else {
            tvName.setText(Session.getUserInfo().getName());
        }
        // The Session profit replaces the field; if Session has none, the amount text keeps its
        // previous value.
        userProfitBean=  Session.getUserProfit();
        if (userProfitBean!=null){
            tvAmount.setText(userProfitBean.getProfit());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Requests run only when the fragment becomes visible. Unlike onResume, this path asks the
        // presenter for profit rather than reading it from Session.
        if (!hidden){
            _present.getMenu(activity);
            _present.getUserProfit();
        }
    }
}
