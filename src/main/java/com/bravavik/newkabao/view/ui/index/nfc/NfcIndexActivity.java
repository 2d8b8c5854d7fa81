/*
 * Runs an NFC card payment screen. It takes an amount, shows the main card and fee that the
 * presenter loads, then walks the payer through tapping a card, entering a PIN and signing.
 * Control goes doNext → presenter check → doNative → tap dialog → onNewIntent card read → PIN
 * dialog → signature screen → onActivityResult → payForNFC → transSuc. The steps share state
 * through fields: nfcFee from showFee, nfcMsg from the card read, cardModel from the PIN dialog
 * and signNamePath from the signature result. Each step therefore relies on the earlier ones
 * having run.
 */
package com.bravavik.newkabao.view.ui.index.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmeno.photolib.GetSimplePhotoActivity;
import com.zenmeno.qpboc.NfcUtil;
import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.zenmeno.qpboc.listener.QpbocDataListener;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.nfc.NfcIndexPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nfc.NfcIndexPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.index.nfc.NFCTipDialog;
import com.bravavik.newkabao.view.dialog.index.swipe.TranPwdInputDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import org.apache.commons.lang.StringUtils;

public class NfcIndexActivity extends
        ActivityBase<NfcIndexPresenter> implements NfcIndexPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.tvFeeNFC)
    TextView tvFeeNFC;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.frameConfirm)
    FrameLayout frameConfirm;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;

    /**
     * Amount from the launching intent, replaced by the formatted amount in doNext. The PIN
     * dialog, the signature screen and the payment all use this value.
     */
    private String inputAmount;
    private CardBean mainCard;
    private FeeBean nfcFee;
    /**
     * Derived from inputAmount and nfcFee in doNext. It is shown in the PIN dialog and passed on
     * to the success screen.
     */
    private String factAmount;
    private TranPwdInputDialog pwdInputDialog;
    private MachineCardModel cardModel;
    private NfcAdapter mAdapter;
    private NfcUtil nfcUtil;
    private NFCTipDialog nfcTipDialog;
    /**
     * Card data from the last successful NFC read. showPwdInputDialog and payForNFC both read it.
     */
    private NfcTackMsg nfcMsg;
    private String signNamePath;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nfc_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("amount")) {
            inputAmount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected NfcIndexPresenter getPresenter() {
        return new NfcIndexPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        //标题相关
        tvTitle.setText("NFC收款");
        btnConfirmSolid.setText("下一步");
        btnLeft.setVisibility(View.VISIBLE);
        //金额
        if (!StringUtils.isEmpty(inputAmount)) {
            // A preset amount is shown and locked, so it cannot be edited, focused or
            // long-pressed.
            etAmount.setText(inputAmount);
            etAmount.setFocusableInTouchMode(false);
            etAmount.setFocusable(false);
            etAmount.setLongClickable(false);
        }
        //暂且不让下一步点击
        btnConfirmSolid.setEnabled(false);
        // Both views stay disabled until showFee delivers the fee, because doNext needs nfcFee to
        // compute factAmount.
        frameConfirm.setEnabled(false);
        //判断NFC设备有无
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mAdapter == null) {
            showError("该设备不支持NFC功能");
            finish();
        }
        nfcUtil = new NfcUtil(this, mAdapter);
    }

    @Override
    protected void doLoadData() {
        //主卡
        _present.getMainCard();
        //费率
        _present.getFee();
    }

    //-------------------------发起收款按钮点击--------------------------
    @OnClick({R.id.frameConfirm,R.id.btnLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.frameConfirm:
                doNext();
                break;
            default:
                break;
        }
    }

    /**
     * Formats the typed amount, stores it as inputAmount and computes factAmount before the
     * presenter checks it. An empty field only shows an error. Because the confirm frame is locked
     * until showFee, nfcFee is already set when this runs.
     */
    public void doNext() {
        String amount = etAmount.getText().toString();
        if (StringUtils.isEmpty(amount)) {
            showError("请输入收款金额");
        } else {
            amount = StringFormatUtil.showFormatAmount(amount);
            inputAmount = amount;
            factAmount = StringFormatUtil.factAmountFormat(inputAmount, nfcFee);
            //金额检查
            _present.checkPayEnable(amount);
        }
    }

    //NFC收款
    @Override
    public void doNative() {
        // Runs as a presenter View callback. If NFC is switched off on the phone, the flow stops
        // here with a message. Otherwise the tap dialog is shown.
        if (!mAdapter.isEnabled()) {
            showError("请开启手机NFC功能");
        } else {
            showNFCDialog();
        }

    }

    //显示NFC支付弹窗
    private void showNFCDialog() {
        // The dialog is built once and reused on later calls.
        if (nfcTipDialog == null) {
            nfcTipDialog = new NFCTipDialog(this);
            nfcTipDialog.setOnDismissListener(dialog -> {

            });
        }
        nfcTipDialog.show();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent so that getIntent returns it afterwards.
        setIntent(intent);
        // A tag intent is read only while the tap dialog is showing. Intents arriving at other
        // times are ignored.
        if(nfcUtil!=null && nfcTipDialog!=null && nfcTipDialog.isShowing()) {
            // The amount passed here is the raw field text, not the formatted inputAmount.
            nfcUtil.onReadCardTrack(etAmount.getText().toString(), intent, new QpbocDataListener() {
                @Override
                public void getQpbocSuccess(NfcTackMsg msg) {
                    if (null != msg) {
                        Logger.v("NFC", msg.getCardNo());
                        // Saved before the PIN dialog opens, because that dialog and payForNFC
                        // both read the card number from it.
                        nfcMsg=msg;
                        if(nfcTipDialog!=null){
                            nfcTipDialog.dismiss();
                        }
                        showPwdInputDialog();
                    }
                }

                @Override
                public void getQpbocFail(String errorMsg) {
                    HintUtil.showHint(errorMsg);
                }
            });
        }
    }

    //-------------------------刷卡密码弹窗------------------
    public void showPwdInputDialog() {
        // runOnUiThread runs at once on the main thread and posts otherwise. Either way, the
        // dialog is touched only on the main thread, whichever thread calls this method.
        this.runOnUiThread(() -> {
            // Created once, so its listener is reused for later card reads.
            if (pwdInputDialog == null) {
                pwdInputDialog = new TranPwdInputDialog(this, new
                        TranPwdInputDialog.InputListener() {
                            @Override
                            public void confirm(String pwd) {
                                // A fresh model holds only the PIN. onActivityResult reads it back
                                // when it starts the payment.
                                cardModel = new MachineCardModel();
                                cardModel.setFinalPwd(pwd);
                                closeKeyboard();
                                //跳转签名
                                Navigation.showSignActivity(NfcIndexActivity.this, inputAmount);
                            }

                            @Override
                            public void cancel() {
                                showError("放弃交易");
                                // Cancelling the PIN ends the whole screen, not just the dialog.
                                finish();
                            }
                        });
            }
            pwdInputDialog.showInputDialog(inputAmount, factAmount, StringFormatUtil.hideCardNum
                    (nfcMsg.getCardNo()));
        });
    }

    //打开网页
    @Override
    public void showWeb(String url) {
        DoTurnUtils.getInstance().doTurnActivity(this, url);
    }

    @Override
    public void showMainCard(CardBean card) {
        this.mainCard = card;
        tvMainCard.setText(StringFormatUtil.showMainCard(mainCard));
        //图片
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imBankLogo);
    }

    @Override
    public void showFee(FeeBean nfcFee) {
        tvFeeNFC.setText(StringFormatUtil.showFeeFormat("NFC收款费率为"
                , nfcFee));
        this.nfcFee = nfcFee;
        //允许下一步点击
        btnConfirmSolid.setEnabled(true);
        frameConfirm.setEnabled(true);
    }

    @Override
    public void transSuc(SwipeTransReturnModel returnModel) {
        //传递签名路径过去
        returnModel.setSignNamePath(signNamePath);
        // nfcFee is set here because the payment path starts from doNext, and the confirm frame
        // allows that only after showFee.
        Navigation.showSwipeTranSuccess(this, mainCard, inputAmount
                , factAmount, nfcFee.getDvalue(), returnModel);
    }


    @Override
    public void onPause() {
        super.onPause();
        if (nfcUtil != null) {
            // Paired with initResume so the NFC helper is active only while the screen is in
            // front. The null check covers calls after onDestroy.
            nfcUtil.initPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcUtil != null) {
            nfcUtil.initResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once this is null, the pause, resume and onNewIntent checks all skip the helper.
        nfcUtil = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //签名返回
        if (requestCode == 111 && resultCode == 101) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The path joins the photo library root, the signature folder and the file name
                // returned by the signature screen, and transSuc later attaches it to the result.
                // cardModel was set by the PIN dialog's confirm, which opened the signature
                // screen, so it is available for the payment call that follows.
                signNamePath = GetSimplePhotoActivity.FILE_ROOT_PATH + Config.PHOTO_PATH_SIGN + bundle.getString("signNamePath");
                //发起交易,进行对象组装
                _present.payForNFC(nfcMsg,inputAmount,mainCard,cardModel.getFinalPwd());
            }
        }
    }

}
