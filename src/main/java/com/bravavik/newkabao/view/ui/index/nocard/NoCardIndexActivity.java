/*
 * Collects an amount for a card-free collection, lets the user pick a repayment card, and then
 * hands off to a confirm screen or a web page. doInitArgs reads an optional preset amount, and
 * doInitView locks the amount field when one was passed. doLoadData asks the presenter for the
 * main card, the repayment card list and the fee, and keeps the confirm button disabled until
 * showFee arrives. Tapping confirm opens PayCardListDialog with the cached list; the chosen card
 * comes back through haveChoosePayCard, which asks the presenter to check the amount, after which
 * the View callbacks doNative or showWeb close the dialog and move on. An RxBus subscription
 * refreshes the card list and is disposed in onDestroy.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

import android.graphics.drawable.Drawable;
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
import com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard.NoCardIndexPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nocard.NoCardIndexPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.index.swipe.PayCardListDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 无卡收款的界面
 */
public class NoCardIndexActivity extends ActivityBase<NoCardIndexPresenter> implements NoCardIndexPresenter.View {
    public static final String TAG = "Pay_NoCard";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.imBankLogo)
    ImageView imBankLogo;
    @BindView(R.id.tvMainCard)
    TextView tvMainCard;
    @BindView(R.id.etAmount)
    EditText etAmount;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.frameConfirm)
    FrameLayout frameConfirm;
    @BindView(R.id.tvFeeNoCard)
    TextView tvFeeNoCard;

    /**
     * Holds the subscription made in initRxBus so that onDestroy can dispose it and stop card-list
     * reloads once the screen is gone.
     */
    private Disposable mDisposable; //订阅
    private CardBean mainCard; //主卡
    /**
     * Set only by showFee; doNative passes it to factAmountFormat, and the confirm controls stay
     * disabled until it has arrived.
     */
    private FeeBean wkFee; //无卡的费率
    private String inputAmount; //上个页面输入的金额
    /**
     * Latest list delivered by showPayCard and shown in the dialog; it is null until the presenter
     * delivers it.
     */
    private ArrayList<CardBean> payCardList; //还款卡列表
    /**
     * Set by haveChoosePayCard before the eligibility check, then forwarded to the confirm screen
     * in doNative.
     */
    private CardBean payCard;     //选择的还款卡
    private PayCardListDialog payCardListDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_no_card_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // The amount extra is optional; when it is absent, inputAmount stays null and the field
        // remains editable.
        if(getIntent()!=null&&getIntent().hasExtra("amount")){
            inputAmount = getIntent().getStringExtra("amount");
        }
    }

    @Override
    protected NoCardIndexPresenter getPresenter() {
        return new NoCardIndexPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("无卡收款");
        btnConfirmSolid.setText("银联快捷支付");
        btnLeft.setVisibility(View.VISIBLE);
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_yinlian);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        btnConfirmSolid.setCompoundDrawables(drawableLeft,null,null,null);

        initRxBus();
        if(!StringUtils.isEmpty(inputAmount)){
            etAmount.setText(inputAmount);
            // A preset amount is made read-only by removing focus and long-press, so the user can
            // neither edit nor paste over it.
            etAmount.setFocusableInTouchMode(false);
            etAmount.setFocusable(false);
            etAmount.setLongClickable(false);
        }
    }

    @Override
    protected void doLoadData() {
        _present.getMainCard();   //主卡
        _present.getPayCardList();
        _present.getFee();   //费率
        //因为防止费率还没有加载完成点击按钮 防止按钮 费率加载完成后才能点击
        btnConfirmSolid.setEnabled(false);
        frameConfirm.setEnabled(false);
    }

    /**
     * 初始化RxBus
     */
    private void initRxBus() {
        // Every event with code 222 and a String payload refetches the repayment cards, and the
        // payload itself is ignored; showPayCard then updates the dialog if it is open.
        mDisposable = RxBus.getDefault().toObservableWithCode(222, String.class)
                .subscribe(data -> { //收到通知后 再重新获取还款卡
                    _present.getPayCardList();
                });
    }

    private void doNext() {
        String amount = etAmount.getText().toString();
        // An empty field is rejected before the dialog opens; any other text goes on unformatted,
        // and formatting happens later in haveChoosePayCard.
        if(StringUtils.isEmpty(amount)){
            showError("请输入收款金额");
        }else{ //显示和校验还款卡的界面
            showPayCardListDialog();
        }
    }

    /**
     * 选择还款卡的dialog
     */
    private void showPayCardListDialog() {
        // The dialog is created lazily once and then reused, so showPayCard can update the same
        // instance while it is showing.
        if(payCardListDialog==null){
            payCardListDialog = new PayCardListDialog(this);
        }
        payCardListDialog.showPayCardList(payCardList);
    }

    /**
     * 隐藏选择还款卡的dialog
     */
    private void dismissPayCardList(){
       if(payCardListDialog!=null){
           payCardListDialog.dismiss();
       }
    }

    @OnClick({R.id.btnLeft, R.id.frameConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.frameConfirm:
                doNext();
                break;
        }
    }

    @Override
    public void doNative() {
        // The dialog is closed before navigating so that it does not remain over this screen on
        // return.
        dismissPayCardList();
        //计算实际到账的金额
        String factAmount = StringFormatUtil.factAmountFormat(etAmount.getText().toString(), wkFee);
        //统计
        StatisticalUtils.selfEvent("Btn_NoCard", "native");
        // The raw field text is passed as the amount, together with the computed net amount, the
        // main card and the chosen repayment card.
        Navigation.showNoCardConfirmActivity(this, etAmount.getText().toString(), factAmount,mainCard,payCard);
    }

    @Override
    public void showWeb(String url) {
        dismissPayCardList();
        DoTurnUtils.getInstance().doTurnActivity(this, url);
    }

    @Override
    public void showMainCard(CardBean mainCard) {
        this.mainCard = mainCard;
        tvMainCard.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imBankLogo);
    }

    @Override
    public void showPayCard(ArrayList<CardBean> payCardList) {
        this.payCardList = payCardList;
        //更新dialog的状态
        if(payCardListDialog!=null&&payCardListDialog.isShowing()){
            // A closed dialog is not reopened here; the new list is only kept for the next doNext.
            payCardListDialog.showPayCardList(payCardList);
        }
    }

    @Override
    public void showFee(FeeBean wkFee) {
        this.wkFee = wkFee;
        tvFeeNoCard.setText(StringFormatUtil.showFeeFormat("无卡收款费率为", wkFee));
        // Enabling here lifts the lock set in doLoadData; if the fee never arrives, the confirm
        // controls stay disabled.
        btnConfirmSolid.setEnabled(true);
        frameConfirm.setEnabled(true);
    }

    /**
     * 还款卡的选择结果  校验是否可以进行无卡交易
     */
    public void haveChoosePayCard(CardBean payCard){
        this.payCard = payCard;
        // The amount is formatted with showFormatAmount before the check, unlike the raw text sent
        // to the confirm screen in doNative.
        String amount = StringFormatUtil.showFormatAmount(etAmount.getText().toString());
        _present.checkPayEnable(amount);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
