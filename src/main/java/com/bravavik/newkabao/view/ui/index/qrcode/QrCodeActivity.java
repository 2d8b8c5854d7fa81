/*
 * Collects an amount for a QR-code collection and lets the user choose between Alipay and WeChat
 * before a code is requested. isAliPayFlag holds the chosen method; it starts true and is changed
 * only by changeAliPay and changeWechatPay, which also restyle both tabs and the confirm button.
 * doLoadData fetches the main card and both fees, and confirm stays disabled until showFee stores
 * them. Confirm sends a formatted amount and a method code to checkPayEnable. The View callback
 * doNative then opens QrCodeInfoActivity with the raw amount, the matching type constant and that
 * method's fee, while showWeb opens a URL instead.
 */
package com.bravavik.newkabao.view.ui.index.qrcode;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.qrcode.QrCodeIndexPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.qrcode.QrCodeIndexPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 二维码收款的界面
 */
public class QrCodeActivity extends ActivityBase<QrCodeIndexPresenter> implements QrCodeIndexPresenter.View {

    public static final String TAG = "Pay_QrCodeAli";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.tvFeeWechat)
    TextView tvFeeWechat;  //微信收款
    @BindView(R.id.tvFeeAli)
    TextView tvFeeAli;    //支付宝收款
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.btnWechatPay)
    TextView btnWechatPay;
    @BindView(R.id.btnAliPay)
    TextView btnAliPay;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.frameConfirm)
    FrameLayout frameConfirm;
    @BindView(R.id.llInput)
    LinearLayout llInput;

    private CardBean mainCard; //主卡
    private String inputAmount; //上个页面输入的金额

    /**
     * Both fees arrive together through showFee; doNative forwards whichever one matches
     * isAliPayFlag.
     */
    private FeeBean wxFee, aliFee;
    /**
     * True selects Alipay; the confirm label and icon set in doInitView match this default, so the
     * flag and the button agree from the start.
     */
    private boolean isAliPayFlag = true; //当前的收款方式

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qr_code;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if(getIntent()!=null&&getIntent().hasExtra("amount")){
            inputAmount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected QrCodeIndexPresenter getPresenter() {
        return new QrCodeIndexPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("二维码收款");
        // The initial label and icon mirror changeAliPay, because isAliPayFlag starts true.
        btnConfirmSolid.setText("支付宝支付");
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.iocn_zhifubao);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btnConfirmSolid.setCompoundDrawables(drawableLeft,null,null,null);

        btnLeft.setVisibility(View.VISIBLE);

        if(!StringUtils.isEmpty(inputAmount)){
            etAmount.setText(inputAmount);
            etAmount.setFocusableInTouchMode(false);
            etAmount.setFocusable(false);
            etAmount.setLongClickable(false);
        }
    }

    @Override
    protected void doLoadData() {
        // Drops the extra font padding so the label sits closer in height to its left icon.
        btnConfirmSolid.setIncludeFontPadding(false);
        _present.getMainCard();   //主卡
        _present.getFee();
        //因为防止费率还没有加载完成点击按钮 防止按钮 费率加载完成后才能点击
        frameConfirm.setEnabled(false);
        btnConfirmSolid.setEnabled(false);
    }

    /**
     * Switches to Alipay: the Alipay tab gets the selected background and main colour, the confirm
     * label and icon change to Alipay, and the WeChat tab returns to the unselected look.
     */
    private void changeAliPay(){
        isAliPayFlag = true;
        btnAliPay.setBackgroundResource(R.mipmap.img_xuanzhogn);
        btnAliPay.setTextColor(getResources().getColor(R.color.main_color));

        btnConfirmSolid.setText("支付宝支付");
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.iocn_zhifubao);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btnConfirmSolid.setCompoundDrawables(drawableLeft,null,null,null);

        btnWechatPay.setBackgroundResource(R.mipmap.img_unpre);
        btnWechatPay.setTextColor(getResources().getColor(R.color.color_d1));
    }

    /**
     * Mirror of changeAliPay for WeChat; both methods must restyle the same views so that the two
     * tabs never both look selected.
     */
    private void changeWechatPay(){
        isAliPayFlag = false;
        btnWechatPay.setBackgroundResource(R.mipmap.img_xuanzhogn);
        btnWechatPay.setTextColor(getResources().getColor(R.color.main_color));

        btnConfirmSolid.setText("微信支付");
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.iocn_weixin);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btnConfirmSolid.setCompoundDrawables(drawableLeft,null,null,null);

        btnAliPay.setBackgroundResource(R.mipmap.img_unpre);
        btnAliPay.setTextColor(getResources().getColor(R.color.color_d1));
    }

    public void doNext() {
        String amount = etAmount.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            showError("请输入收款金额");
        } else { //格式化金额后再校验
            // The amount is formatted before the check; the method code sent is "4" while Alipay
            // is selected and "3" for WeChat.
            String factAmountFen = StringFormatUtil.showFormatAmount(amount);
            if(isAliPayFlag){
                _present.checkPayEnable("4",factAmountFen);
            }else{
                _present.checkPayEnable("3",factAmountFen);
            }
        }
    }

    @OnClick({R.id.btnLeft, R.id.frameConfirm,R.id.btnWechatPay,R.id.btnAliPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.frameConfirm:
                doNext();
                break;
            case R.id.btnWechatPay:
                //如果是支付宝收款 就切换微信收款
                if(isAliPayFlag){
                    changeWechatPay();
                }
                break;
            case R.id.btnAliPay:
                // As in the WeChat branch, a tap on the tab that is already selected is ignored,
                // so the views are restyled only when the method actually changes.
                if(!isAliPayFlag){
                    changeAliPay();
                }
                break;
        }
    }

    @Override
    public void doNative() {
        if(isAliPayFlag){
            StatisticalUtils.selfEvent("Btn_AliCode", "native");
            // The unformatted field text is passed on here, unlike the formatted value that was
            // sent to checkPayEnable.
            Navigation.showQrCodeInfo(this, etAmount.getText().toString(),QrCodeInfoActivity.TYPE_ALI,aliFee);
        }else{
            StatisticalUtils.selfEvent("Btn_WechatCode", "native");
            Navigation.showQrCodeInfo(this, etAmount.getText().toString(),QrCodeInfoActivity.TYPE_WECHAT,wxFee);
        }
    }

    @Override
    public void showWeb(String url) {
        DoTurnUtils.getInstance().doTurnActivity(this,url);
    }

    @Override
    public void showMainCard(CardBean mainCard) {
        this.mainCard = mainCard;
        tvMainCard.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(),imBankLogo);
    }

    @Override
    public void showFee(FeeBean wxFee, FeeBean aliFee) {
        tvFeeWechat.setText(StringFormatUtil.showFeeFormat("微信收款费率为", wxFee));
        tvFeeAli.setText(StringFormatUtil.showFeeFormat("支付宝收款费率为", aliFee));
        this.wxFee = wxFee;
        this.aliFee = aliFee;

        // Confirm is enabled only after both fees are stored, so doNative does not run before
        // showFee has supplied them.
        frameConfirm.setEnabled(true);
        btnConfirmSolid.setEnabled(true);
    }

}
