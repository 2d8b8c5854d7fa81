/*
 * Displays the QR code for an Alipay or WeChat collection together with the amount, the fee and
 * the main card. doInitArgs reads type, amount and fee from intent extras and finishes when type
 * is empty or missing, and doInitView fills in the amount and fee texts. doLoadData shows the main
 * card from Session, then picks the background, tip and presenter request according to type.
 * showQrCode loads the returned image URL.
 */
package com.bravavik.newkabao.view.ui.index.qrcode;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.index.tran.QrCodeInfoBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.qrcode.QrCodeShowPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.qrcode.QrCodeShowPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 二维码展示的界面
 */
public class QrCodeInfoActivity extends ActivityBase<QrCodeShowPresenter> implements QrCodeShowPresenter.View {

    /**
     * These are the values expected in the type extra; QrCodeActivity passes one of them.
     */
    public static final String TYPE_ALI = "ali";
    public static final String TYPE_WECHAT = "wechat";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.imQrCode)
    ImageView imQrCode;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvFee)
    TextView tvFee;

    /**
     * Only TYPE_ALI is tested, so any other non-empty value takes the WeChat branch in doLoadData.
     */
    private String type;//当前展示的类别
    private String amount;
    private FeeBean fee;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qr_code_info;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if(getIntent().hasExtra("type")){
            type = getIntent().getStringExtra("type");
        }
        if(getIntent().hasExtra("amount")){
            amount = getIntent().getStringExtra("amount");
        }
        if(getIntent().hasExtra("fee")){
            fee = (FeeBean) getIntent().getSerializableExtra("fee");
        }
        if(StringUtils.isEmpty(type)){
            finish();
        }
    }

    @Override
    protected QrCodeShowPresenter getPresenter() {
        return new QrCodeShowPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("二维码支付");
        tvAmount.setText(getString(R.string.machine_shop_amount,amount));
        tvFee.setText(StringFormatUtil.showFeeFormat("费率",fee));
    }

    @Override
    protected void doLoadData() {
        // The main card comes from Session rather than from an extra and is dereferenced directly,
        // so it must already be cached when this screen opens.
        CardBean mainCard = Session.getMainCard();
        tvBankName.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(),imBankLogo);

        if(TYPE_ALI.equals(type)){
            tvAmount.setBackgroundResource(R.mipmap.bg_zfb_1);
            tvTip.setText(getString(R.string.qr_code_tip,"支付宝"));
            // The amount string from the extra is sent unchanged; it is the same raw text the
            // previous screen showed.
            _present.getAliQrCode(amount);
        }else{
            tvAmount.setBackgroundResource(R.mipmap.bg_wxzf_1);
            tvTip.setText(getString(R.string.qr_code_tip,"微信"));
            _present.getWeChatQrCode(amount);
        }
    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void showQrCode(QrCodeInfoBean qrCode) {
        // The code image is loaded through the same cached image loader used for the bank logo.
        ImageLoaderUtil.displayCacheImage(qrCode.getImgUrl(),imQrCode);
    }
}
