/*
 * Displays the user's asset balance and up to two banner ads taken from the cached app config, and
 * leads to the withdraw screen. It has no presenter. The balance comes from the "amount" extra,
 * and the banners come from Session.getAppConfig().getUrl_asset(); doLoadData reads both. Each
 * banner is shown only when its URL is non-empty, and tapping a banner opens its matching link
 * through DoTurnUtils.
 */
package com.bravavik.newkabao.view.ui.mine.assets;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

public class MyAssetsActivity extends ActivityBase {

    public static final String TAG = "Mine_AssetsIndex";
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvWithdraw)
    TextView tvWithdraw;
    @BindView(R.id.rlWithdrawRecord)
    RelativeLayout rlWithdrawRecord;
    @BindView(R.id.imAd1)
    ImageView imAd1;
    @BindView(R.id.imAd2)
    ImageView imAd2;
    @BindView(R.id.tvAmount)
    TextView tvAmount;

    private String amount;
    /**
     * Asset config read in doLoadData. When it is null, both banners are hidden, so the link
     * lookups in onViewClicked are never reached.
     */
    private AppConfigBean.UrlAssetBean urlAssetBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_assets;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // Clears the base-class isWhiteTitle flag for this screen.
        isWhiteTitle = false;
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // No presenter is used; all data on this screen comes from the intent and Session.
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("我的资产");
    }

    @Override
    protected void doLoadData() {
        tvAmount.setText(amount);
        urlAssetBean = Session.getAppConfig().getUrl_asset();
        if (urlAssetBean != null) {
            // Each banner is checked separately. For example, a config with only banner2 set hides
            // imAd1 and loads imAd2.
            if (!StringUtils.isEmpty(urlAssetBean.getBanner1())) {
                ImageLoaderUtil.displayCacheImage(urlAssetBean.getBanner1(), imAd1);
            } else {
                imAd1.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(urlAssetBean.getBanner2())) {
                ImageLoaderUtil.displayCacheImage(urlAssetBean.getBanner2(), imAd2);
            } else {
                imAd2.setVisibility(View.GONE);
            }
        } else {
            imAd1.setVisibility(View.GONE);
            imAd2.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.btnLeft, R.id.tvWithdraw, R.id.rlWithdrawRecord, R.id.imAd1, R.id.imAd2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvWithdraw:
                // Forwards the same balance string, so the withdraw screen can show it and fill it
                // in when "withdraw all" is tapped.
                Navigation.showAssetsWithdrawActivity(this, amount);
                break;
            case R.id.imAd1:
                DoTurnUtils.getInstance().doTurnActivity(this, urlAssetBean.getLink1());
                break;
            case R.id.imAd2:
                DoTurnUtils.getInstance().doTurnActivity(this, urlAssetBean.getLink2());
                break;
        }
    }
}
