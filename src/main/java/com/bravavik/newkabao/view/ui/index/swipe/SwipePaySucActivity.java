/*
 * Shows the receipt for a completed swipe transaction and turns it into an uploaded signature
 * picture. doInitArgs reads the amounts, card, fee text and transaction result model from intent
 * extras. doLoadData then fills the header, and fillingData copies the result fields into the
 * receipt. Once storage write permission is granted, the signature image is loaded into ivQm and
 * the presenter composes the whole scroll view into a picture. compositeSuc records that picture's
 * path, reveals the confirm button and asks the presenter to upload it; the confirm button opens
 * the signature image screen with that path.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmeno.photolib.GetSimplePhotoActivity;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeSuccessPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeSuccessPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import java.io.File;

public class SwipePaySucActivity extends ActivityBase<SwipeSuccessPresenter> implements SwipeSuccessPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnRight)
    TextView btnRight;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_merchantName)
    TextView tvMerchantName;
    @BindView(R.id.tv_merchantId)
    TextView tvMerchantId;
    @BindView(R.id.tv_cardName)
    TextView tvCardName;
    @BindView(R.id.tv_cardNo)
    TextView tvCardNo;
    @BindView(R.id.tv_expDate)
    TextView tvExpDate;
    @BindView(R.id.tv_acqBank)
    TextView tvAcqBank;
    @BindView(R.id.tv_acqCode)
    TextView tvAcqCode;
    @BindView(R.id.tv_termId)
    TextView tvTermId;
    @BindView(R.id.tv_termSN)
    TextView tvTermSN;
    @BindView(R.id.tv_batchNo)
    TextView tvBatchNo;
    @BindView(R.id.tv_transTime)
    TextView tvTransTime;
    @BindView(R.id.tv_transType)
    TextView tvTransType;
    @BindView(R.id.tv_authNo)
    TextView tvAuthNo;
    @BindView(R.id.tv_referNO)
    TextView tvReferNO;
    @BindView(R.id.tv_transAmt)
    TextView tvTransAmt;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.iv_qm)
    ImageView ivQm;
    @BindView(R.id.btnConfirm)
    TextView btnConfirm;
    @BindView(R.id.rl)
    RelativeLayout rl;
    @BindView(R.id.scrollview)
    NestedScrollView scrollview;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.tvFactAmount)
    TextView tvFactAmount;
    @BindView(R.id.tvCardNum)
    TextView tvCardNum;

    /**
     * Filled from intent extras; any extra that is absent leaves its field null.
     */
    private String amount, factAmount, dValue;
    private CardBean cardBean;
    private SwipeTransReturnModel returnModel;
    /**
     * Set only in compositeSuc. btnConfirm, which sends it on, stays hidden until then.
     */
    private String signPath;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_swipe_pay_suc;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // Each extra is read only when present, so a missing key keeps the field's default instead
        // of overwriting it.
        if (getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        if (getIntent().hasExtra("factAmount")) {
            factAmount = getIntent().getStringExtra("factAmount");
        }
        if (getIntent().hasExtra("mainCard")) {
            cardBean = (CardBean) getIntent().getSerializableExtra("mainCard");
        }
        if (getIntent().hasExtra("dValue")) {
            dValue = getIntent().getStringExtra("dValue");
        }
        if (getIntent().hasExtra("returnModel")) {
            returnModel = (SwipeTransReturnModel) getIntent().getSerializableExtra("returnModel");
        }
    }

    @Override
    protected SwipeSuccessPresenter getPresenter() {
        return new SwipeSuccessPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);
        tvTitle.setText("交易成功");
        btnRight.setText("完成");
        // Kept hidden until compositeSuc has a picture path for it to pass on.
        btnConfirm.setVisibility(View.GONE);
    }

    @Override
    protected void doLoadData() {
        tvTitle.setText("交易成功");
        tvAmount.setText(getString(R.string.machine_shop_amount, amount));
        tvFactAmount.setText(getString(R.string.machine_shop_amount, factAmount));
        // Keeps the last four characters of the card number, e.g. "6222021234567890" gives "7890",
        // which is shown as "cardname(7890)".
        String endCardNum = cardBean.getCardno().substring(cardBean.getCardno().length() - 4, cardBean.getCardno().length());
        StringBuffer buffer = new StringBuffer();
        buffer.append(cardBean.getCardname());
        buffer.append("(");
        buffer.append(endCardNum);
        buffer.append(")");
        tvCardNum.setText(buffer.toString());
        // The swipe_success string resource is formatted with the dValue text from the fee.
        tvTip.setText(getString(R.string.swipe_success, dValue));
        fillingData();
    }

    public void fillingData() {
        tvMerchantId.setText(returnModel.getMemberNo());
        tvMerchantName.setText(returnModel.getMemberName());
        tvCardName.setText(returnModel.getCardName());
        tvAcqBank.setText(returnModel.getAcBank());
        tvCardNo.setText(StringFormatUtil.hideCardNum(returnModel.getAcctNo()));
        // Date and time are joined with no separator, exactly as the model returns them.
        tvTransTime.setText(returnModel.getTransDate() + returnModel.getTransTime());
        tvTermId.setText(returnModel.getPosNo());
        tvTransType.setText(returnModel.getPayType());
        tvReferNO.setText(returnModel.getReferNO());
        // The prefix is joined directly, e.g. amount "100.00" shows as "RMB100.00".
        tvTransAmt.setText("RMB" + amount);
        // Runs last so every receipt field is filled before the scroll view is captured.
        checkWritePermission();
    }

    private void checkWritePermission() {
        // The listener is registered before writeTask so the permission result has a receiver.
        permissionUtil.setListener(new PermissionUtil.onPermissionGrantedListener() {
            @Override
            public void onGranted() {
                // The progress indicator covers both the image load and the composition that
                // follows.
                showProgress("加载中");
                File signFile = new File(returnModel.getSignNamePath());
                // Composing the scroll view into a picture waits for the signature image to load
                // so the capture includes it; the listener runs before Glide sets the image on
                // ivQm, so the drawing is posted to the view to run once it holds the image.
                ImageLoaderUtil.displayImageFile(signFile, ivQm, res -> {
                    // When the image fails to load, no composition is requested here, so
                    // compositeSuc is not reached by this path and the confirm button stays
                    // hidden.
                    if (res) {
                        ivQm.post(() -> _present.toCompositePicture(scrollview));
                    }
                });
            }

            @Override
            public void onDenied() {
                HintUtil.showHint("请打开存储权限");
            }
        }, this);
        permissionUtil.writeTask();
    }

    @OnClick({R.id.btnLeft, R.id.btnRight, R.id.btnConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                // Closes through ActivityManagerUtil rather than only this screen, as the back
                // arrow does.
                ActivityManagerUtil.finishAllWithOutHome();
                break;
            case R.id.btnConfirm:
                Navigation.showSignImgActivity(this, signPath, "");
                break;
        }
    }

    @Override
    public void compositeSuc(String photoName) {
        // The parts are joined by plain concatenation, so any path separator must come from the
        // two constants.
        signPath = GetSimplePhotoActivity.FILE_ROOT_PATH + Config.PHOTO_PATH_SIGN + photoName;
        btnConfirm.setVisibility(View.VISIBLE);
        // The upload is keyed by the transaction's reference number from the result model.
        _present.uploadSignPhoto(returnModel.getReferNO(), signPath);
    }
}
