/*
 * Shows a promotion QR code and, once sharing data has arrived, lets the user open a share dialog.
 * doLoadData asks the presenter for promotion info, and getSharePromotionInfoSuc is where a bean
 * comes back. That callback stores the bean, loads its QR image and reveals the confirm button. A
 * click on the button builds the share dialog from the stored bean on first use and shows it.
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
import com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionPresenter;
import com.bravavik.newkabao.view.dialog.ShareDialog;
import com.bravavik.newkabao.view.ui.FragmentBase;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

public class PromotionFragment extends FragmentBase<PromotionPresenter> implements PromotionPresenter.View {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirm)
    ImageView btnConfirm;
    @BindView(R.id.imQrCode)
    ImageView imQrCode;
    /**
     * Built on the first click and reused afterwards, so a later bean does not change what it
     * shares.
     */
    private ShareDialog shareDialog;
    /**
     * Set only when a bean with a non-empty link arrives; while null, showShareDialog does
     * nothing.
     */
    private PromotionShareQrCodeBean shareLinkBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_promotion;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected PromotionPresenter getPresenter() {
        return new PromotionPresenterImpl(this);
    }

    @Override
    protected void doInitView(View view) {
        tvTitle.setText("注册邀请");
        // Stays hidden until a usable bean arrives, so sharing cannot be opened with nothing to
        // share.
        btnConfirm.setVisibility(View.GONE);
    }

    @Override
    protected void doLoadData() {
        _present.getPromotionInfo();
    }

    @OnClick(R.id.btnConfirm)
    public void onViewClicked() {
        showShareDialog();
    }


    @Override
    public void getSharePromotionInfoSuc(PromotionShareQrCodeBean shareLinkBean) {
        // A null bean or an empty link is ignored as a whole: the QR image is not loaded and the
        // button stays as it was, even if the bean carries a QR url.
        if (shareLinkBean != null && !StringUtils.isEmpty(shareLinkBean.getLink())) {
            this.shareLinkBean = shareLinkBean;
            ImageLoaderUtil.displayCacheImage(shareLinkBean.getQrcode_url(), imQrCode);
            btnConfirm.setVisibility(View.VISIBLE);
        }
    }

    private void showShareDialog() {
        // Guards the click in case it arrives before a valid bean has been stored.
        if (shareLinkBean != null) {
            if (shareDialog == null)
                shareDialog = new ShareDialog(getActivity(), shareLinkBean.getTitle(), shareLinkBean.getDesc(),shareLinkBean.getLink(),shareLinkBean.getIco());
            shareDialog.show();
        }
    }
}
