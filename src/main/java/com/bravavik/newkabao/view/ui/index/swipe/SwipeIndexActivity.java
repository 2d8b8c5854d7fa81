/*
 * Collects a card payment amount and a settlement mode, then hands the payment off to the
 * presenter and the machine-connect screen. On load it asks the presenter for the main card, the
 * payable card list and the two fee rates, and each result comes back through its own view
 * callback. The confirm controls stay disabled until showFee has stored both fees. A confirm tap
 * checks the amount and may show a tip dialog first. toNext then validates the amount and the main
 * card, and doTran asks the presenter whether payment is allowed. doNative, part of the view
 * contract, works out the net amount from the chosen fee and navigates on; an RxBus subscription
 * reloads the card list and is disposed in onDestroy.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeIndexPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeIndexPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.index.swipe.KdbTipDialog;
import com.bravavik.newkabao.view.dialog.index.swipe.PayCardListDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class SwipeIndexActivity extends ActivityBase<SwipeIndexPresenter> implements SwipeIndexPresenter.View {

    public static final String TAG = "Pay_Swipe";
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.btnT0)
    TextView btnT0;
    @BindView(R.id.btnD1)
    TextView btnD1;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.tvFeeT0)
    TextView tvFeeT0;
    @BindView(R.id.tvFeeD1)
    TextView tvFeeD1;
    @BindView(R.id.frameConfirm)
    FrameLayout frameConfirm;

    /**
     * True selects real-time (T0) settlement and false the ordinary (D1) one. It drives the button
     * styling, the "1"/"2" code sent in doTran and doNative, and which fee bean is used for the
     * net amount.
     */
    private boolean payT0Flag = true;
    private CardBean mainCard;
    private ArrayList<CardBean> payCardList;
    private PayCardListDialog payCardDialog;
    private KdbTipDialog tipDialog;
    /**
     * Both stay null until showFee runs. The confirm controls are disabled until then, and
     * doNative reads them, so they must be set before a payment can start.
     */
    private FeeBean t0Fee, t1Fee;
    /**
     * Set to the first entry each time the card list arrives, and replaced by haveChoosePayCard
     * when a specific card is given.
     */
    private CardBean payCard = null;
    /**
     * Comes from the "amount" intent extra; when it is non-empty the amount field is prefilled and
     * locked in doInitView.
     */
    private String inputAmount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_swipe_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("amount")) {
            inputAmount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected SwipeIndexPresenter getPresenter() {
        return new SwipeIndexPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("刷卡收款");
        btnConfirmSolid.setText("实时收款");
        btnLeft.setVisibility(View.VISIBLE);
        initRxBus();
        // Making the field non-focusable and non-long-clickable stops the user from typing over or
        // pasting into the amount passed in by the caller.
        if (!StringUtils.isEmpty(inputAmount)) {
            etAmount.setText(inputAmount);
            etAmount.setFocusableInTouchMode(false);
            etAmount.setFocusable(false);
            etAmount.setLongClickable(false);
        }
    }

    @Override
    protected void doLoadData() {
        // Three separate requests; results arrive through showMainCard, getPayCardListSuc and
        // showFee respectively.
        _present.getMainCard();
        _present.getPayCardList();
        _present.getFee();
        //获取费率前禁止点击
        frameConfirm.setEnabled(false);
        btnConfirmSolid.setEnabled(false);
    }

    private Disposable mDisposable;

    /**
     * Listens for bus events with code 222 carrying a String. The payload is ignored: any such
     * event reloads the card list, which also resets payCard to the first card.
     */
    private void initRxBus() {
        //刷卡跳转支付完成的卡列表更新
        mDisposable = RxBus.getDefault().toObservableWithCode(222, String.class)
                .subscribe(r -> _present.getPayCardList());
    }

    @Override
    public void showFee(FeeBean fee0, FeeBean fee1) {
        t0Fee = fee0;
        t1Fee = fee1;
        // Each label joins a fixed prefix with the formatted fee bean, one line per settlement
        // mode.
        tvFeeT0.setText(StringFormatUtil.showFeeFormat("实时收款费率为", fee0));
        tvFeeD1.setText(StringFormatUtil.showFeeFormat("普通收款费率为", fee1));
        // Re-enables the controls disabled in doLoadData, now that both fees exist for doNative.
        frameConfirm.setEnabled(true);
        btnConfirmSolid.setEnabled(true);
    }

    @Override
    public void showMainCard(CardBean card) {
        mainCard = card;
        tvMainCard.setText(StringFormatUtil.showMainCard(card));
        ImageLoaderUtil.displayCacheImage(card.getCardimg(), imBankLogo);
    }

    @Override
    public void getPayCardListSuc(ArrayList<CardBean> payCardList) {
        this.payCardList = payCardList;
        // Resets the selection to the first card on every load, so a refresh triggered through the
        // bus replaces an earlier choice.
        payCard = payCardList.get(0);
        // An open dialog is refreshed in place; a closed one gets the latest list when
        // showPayCardListDialog opens it.
        if (payCardDialog != null && payCardDialog.isShowing()) {
            payCardDialog.showPayCardList(payCardList);
        }
    }

    @Override
    public void doNative() {
        String payType, dValue, factAmount;
        if (payT0Flag) {
            payType = "1";
        } else {
            payType = "2";
        }
        dValue = t0Fee.getDvalue();
        // The net amount uses the fee of the selected mode, e.g. with D1 selected the typed amount
        // is formatted against t1Fee.
        if (payT0Flag) {
            factAmount = StringFormatUtil.factAmountFormat(etAmount.getText().toString(), t0Fee);
        } else {
            factAmount = StringFormatUtil.factAmountFormat(etAmount.getText().toString(), t1Fee);
        }
        StatisticalUtils.selfEvent("Btn_Swipe", "native");
        // Passes both the typed gross amount and the computed net amount, plus the mode code,
        // dValue and the card to charge.
        Navigation.showMachineConnectActivity(this, etAmount.getText().toString(), factAmount, payType, dValue, payCard);
    }

    @Override
    public void showWeb(String pageName) {
        DoTurnUtils.getInstance().doTurnActivity(this, pageName);
    }

    /**
     * Mirror of changeD1Pay: highlights btnT0, dims btnD1 and relabels the confirm button. The
     * click handler only calls it when the mode actually changes.
     */
    private void changeT0Pay() {
        payT0Flag = true;
        btnT0.setBackgroundResource(R.mipmap.img_xuanzhogn);
        btnT0.setTextColor(getResources().getColor(R.color.main_color));
        btnConfirmSolid.setText("实时收款");
        btnD1.setBackgroundResource(R.mipmap.img_unpre);
        btnD1.setTextColor(getResources().getColor(R.color.color_d1));
    }

    private void changeD1Pay() {
        payT0Flag = false;
        btnD1.setBackgroundResource(R.mipmap.img_xuanzhogn);
        btnD1.setTextColor(getResources().getColor(R.color.main_color));
        btnConfirmSolid.setText("普通收款");
        btnT0.setBackgroundResource(R.mipmap.img_unpre);
        btnT0.setTextColor(getResources().getColor(R.color.color_d1));
    }

    /**
     * Created once and reused. Only doNext moves on to toNext; cancel and confirm just dismiss the
     * dialog.
     */
    private void showTipDialog() {
        if (tipDialog == null) {
            tipDialog = new KdbTipDialog(this, new KdbTipDialog.KdbTipDialogListener() {
                @Override
                public void onCancel() {
                    tipDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    tipDialog.dismiss();
                }

                @Override
                public void doNext() {
                    tipDialog.dismiss();
                    toNext();
                }
            });
        }

        tipDialog.showDialog();
    }

    /**
     * Created lazily and given whatever list last arrived, which is null before the first
     * getPayCardListSuc.
     */
    private void showPayCardListDialog() {
        if (payCardDialog == null) {
            payCardDialog = new PayCardListDialog(this);
        }
        payCardDialog.showPayCardList(payCardList);
    }

    /**
     * The amount is checked again because this is also reached from the tip dialog. A payment
     * cannot start until showMainCard has stored the main card.
     */
    private void toNext() {
        if (StringUtils.isEmpty(etAmount.getText().toString())) {
            showError("请输入收款金额");
        } else if (mainCard == null) {
            showError("请先绑定主卡/正在获取主卡");
        } else {
            doTran();
        }
    }


    /**
     * Maps the mode to the same "1"/"2" code that doNative uses as payType, then lets the
     * presenter decide whether the payment may proceed.
     */
    private void doTran() {
        String repayFlag;
        if (payT0Flag) {
            repayFlag = "1";
        } else {
            repayFlag = "2";
        }
        _present.checkPayEnable(repayFlag, etAmount.getText().toString());
    }

    /**
     * Stores the given card as the one to charge and reruns the presenter check, so the following
     * navigation uses this card.
     */
    public void haveChoosePayCard(CardBean payCard) {
        this.payCard = payCard;
        doTran();
    }

    @OnClick({R.id.btnLeft, R.id.tvBusiness, R.id.btnT0, R.id.btnConfirmSolid, R.id.btnD1, R.id.frameConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnT0:
                if (!payT0Flag) {
                    changeT0Pay();
                }
                break;
            case R.id.btnD1:
                if (payT0Flag) {
                    changeD1Pay();
                }
                break;
            case R.id.btnConfirmSolid:
            // The button and its surrounding frame share one handler, so a tap on either starts
            // the same flow.
            case R.id.frameConfirm:
                if (StringUtils.isEmpty(etAmount.getText().toString())) {
                    showError("请输入收款金额");
                } else {
                    // Config.IS_KDB decides whether the tip dialog is shown before toNext or
                    // skipped.
                    if (Config.IS_KDB) {
                        showTipDialog();
                    } else {
                        toNext();
                    }
                }
                break;
            case R.id.tvBusiness:
                DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:Pay_BusinessInfo");
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops bus events that arrive after destruction from calling the
        // presenter.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
