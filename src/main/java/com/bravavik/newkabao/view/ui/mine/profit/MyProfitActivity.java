/*
 * Shows the user's current and total profit share, a banner from the cached app config, and
 * buttons that lead to settlement and to the itemized list. The presenter is asked for figures on
 * every resume and answers through showProfit, which fills both amount fields. The settle button
 * passes the amount text currently on screen to the withdraw screen, so that text reflects the
 * server only once showProfit has run.
 */
package com.bravavik.newkabao.view.ui.mine.profit;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit.MyProfitPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.MyProfitPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

public class MyProfitActivity extends ActivityBase<MyProfitPresenter> implements MyProfitPresenter.View {

    public static final String TAG = "Mine_Commission";
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imAd)
    ImageView imAd;
    /**
     * Profit entry from the app config, read in doLoadData; null when the config has none, which
     * hides the banner and makes banner taps do nothing.
     */
    private AppConfigBean.UrlProfitBean urlProfitBean;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.btnConfirmHollow)
    TextView btnConfirmHollow;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profit;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        isWhiteTitle = false;
    }

    @Override
    protected MyProfitPresenter getPresenter() {
        return new MyProfitPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("我的分润");
        btnConfirmHollow.setText("我要结算");
        btnConfirmSolid.setText("查看分润明细");
        btnLeft.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doLoadData() {
        urlProfitBean = Session.getAppConfig().getUrl_profit();
        // With no profit entry the banner is set to GONE, so it takes no space instead of showing
        // blank. The click handler checks the same field again.
        if (urlProfitBean!=null){
            ImageLoaderUtil.displayCacheImage(Session.getAppConfig().getUrl_profit().getBanner(), imAd);
        }else {
            imAd.setVisibility(View.GONE);
        }


    }

    @OnClick({R.id.btnLeft, R.id.btnConfirmHollow, R.id.btnConfirmSolid, R.id.imAd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirmHollow://我要结算
                // Passes the displayed text, not a number; before showProfit has run this is
                // whatever text the layout holds.
                Navigation.showProfitWithdrawActivity(this, tvAmount.getText().toString());
                break;
            case R.id.btnConfirmSolid://查看分润明细
                Navigation.showUserProfitList(this);
                break;

            case R.id.imAd:
                // Same null guard as doLoadData; the banner link goes to DoTurnUtils, which picks
                // the screen to open.
                if (urlProfitBean != null) {
                    DoTurnUtils.getInstance().doTurnActivity(this, urlProfitBean.getLink());
                }
                break;
        }
    }

    @Override
    public void showProfit(UserProfitBean profitBean) {
        // A null bean leaves the previous figures in place. The total is formatted through a
        // string resource that takes the sum as its argument.
        if (profitBean != null) {
            tvAmount.setText(profitBean.getProfit());
            tvTotalAmount.setText(getString(R.string.profit_total_amount, profitBean.getSum_profit()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume, and not once in doLoadData, refreshes the figures when the
        // user comes back from settlement or from the detail list.
        _present.getProfit();
    }
}
