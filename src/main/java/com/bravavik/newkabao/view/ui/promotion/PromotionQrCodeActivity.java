/*
 * Shows a promotion QR code under a tip line that includes the app name. doInitView fills in the
 * title and tip. doLoadData asks the presenter for share info, and getSharePromotionInfoSuc loads
 * the returned QR image URL into imQrCode. The back button finishes the activity.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareQrCodeBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionQrCodePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionQrCodePresenter;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

/**
 * 二维码推广
 */
public class PromotionQrCodeActivity extends ActivityBase<PromotionQrCodePresenter> implements PromotionQrCodePresenter.View {

    public static final String TAG = "Promotion_QrCode";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imQrCode)
    ImageView imQrCode;
    @BindView(R.id.tvShowTip)
    TextView tvShowTip;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_qr_code;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected PromotionQrCodePresenter getPresenter() {
        return new PromotionQrCodePresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("二维码推广");
        // The app name is passed as the format argument of the promotion_qrcode_tip string
        // resource.
        tvShowTip.setText(getString(R.string.promotion_qrcode_tip, AppUtil.getAppName()));

    }

    @Override
    protected void doLoadData() {
        // The result is expected back through getSharePromotionInfoSuc.
        _present.getSharePromotionInfo();
    }


    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void getSharePromotionInfoSuc(PromotionShareQrCodeBean shareLinkBean) {
        // The bean is dereferenced directly, so this callback expects a non-null bean.
        ImageLoaderUtil.displayCacheImage(shareLinkBean.getQrcode_url(), imQrCode);

    }
}
