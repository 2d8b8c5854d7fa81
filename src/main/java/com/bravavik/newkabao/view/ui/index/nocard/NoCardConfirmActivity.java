/*
 * Confirms a card-not-present payment from a pay card to the user's main card. Both amounts and
 * both cards arrive in the launching intent and are shown on screen. The user then enters CVN2,
 * expiry date, mobile number and a verification code. Requesting the code goes through the
 * presenter: getCodeSuccess stores the order number and starts a countdown. The confirm button
 * submits that order number with the entered fields, and paySuccess moves on to the result screen.
 */
package com.bravavik.newkabao.view.ui.index.nocard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.nocard.NoCardConfirmPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.nocard.NoCardConfirmPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.index.CVN2TipDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

public class NoCardConfirmActivity extends ActivityBase<NoCardConfirmPresenter> implements NoCardConfirmPresenter.View{

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvFactAmount)
    TextView tvFactAmount;
    @BindView(R.id.tvAmount)
    TextView tvAmount;
    @BindView(R.id.imMainLogo)
    ImageView imMainLogo;
    @BindView(R.id.tvMainCardInfo)
    TextView tvMainCardInfo;
    @BindView(R.id.imPayLogo)
    ImageView imPayLogo;
    @BindView(R.id.tvPayCardInfo)
    TextView tvPayCardInfo;
    @BindView(R.id.etCVN2)
    EditText etCVN2;
    @BindView(R.id.etDate)
    EditText etDate;
    @BindView(R.id.etMobile)
    EditText etMobile;
    @BindView(R.id.etVerificationCode)
    EditText etVerificationCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;

    private String factAmount;
    private String amount;
    private CardBean mainCard;
    /**
     * The card being charged. Its number is sent with both the code request and the submission.
     */
    private CardBean payCard;
    private CVN2TipDialog cvn2TipDialog;
    private CodeCounterUtil counterUtil;
    /**
     * Order number from getCodeSuccess. It stays null until a code request succeeds, and doSubmit
     * sends whatever value it holds at that moment.
     */
    private String orderNo;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_no_card_confirm;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if(getIntent()==null){
            finish();
        }
        if(getIntent().hasExtra("factAmount")){
            factAmount=getIntent().getStringExtra("factAmount");
        }
        if(getIntent().hasExtra("amount")){
            amount=getIntent().getStringExtra("amount");
        }
        if(getIntent().hasExtra("mainCard")){
            mainCard= (CardBean)getIntent().getSerializableExtra("mainCard");
        }
        if(getIntent().hasExtra("payCard")){
            payCard= (CardBean)getIntent().getSerializableExtra("payCard");
        }
        // doLoadData and the click handlers both need the two cards, so a missing card ends the
        // screen.
        if(mainCard==null || payCard==null){
            showError("数据异常");
            finish();
        }
    }

    @Override
    protected NoCardConfirmPresenter getPresenter() {
        return new NoCardConfirmPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        //获取验证码相关
        counterUtil = new CodeCounterUtil(60000L,1000L);
        counterUtil.initCounter(this,tvGetCode, tvShowCode);
    }

    @Override
    protected void doLoadData() {
        tvTitle.setText("无卡收款");
        btnConfirmSolid.setText("完成");
        //默认的手机号是用户所留电话号码
        etMobile.setText(Session.getMobile());
        //主卡
        tvMainCardInfo.setText(StringFormatUtil.showMainCard(mainCard));
        ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imMainLogo);
        //付款卡
        tvPayCardInfo.setText(StringFormatUtil.showMainCard(payCard));
        ImageLoaderUtil.displayCacheImage(payCard.getCardimg(), imPayLogo);
        //交易金额
        tvAmount.setText(amount);
        tvFactAmount.setText(factAmount);
    }

    //点击事件
    @OnClick({R.id.imCVN2,R.id.btnLeft,R.id.tvGetCode,R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imCVN2:
                showCVN2Dialog();
                break;
            case R.id.btnLeft:
                finish();
                break;
            case R.id.tvGetCode:
                // Every field is read at click time, so edits made after an earlier request are
                // included.
                _present.getCode(amount,etCVN2.getText().toString(),etDate.getText().toString()
                ,etMobile.getText().toString(),payCard.getCardno());
                break;
            case R.id.btnConfirmSolid:
                //完成的点击，调用发起支付接口
                _present.doSubmit(orderNo,etVerificationCode.getText().toString(),etCVN2.getText().toString()
                        ,etDate.getText().toString(),etMobile.getText().toString(),payCard.getCardno());
                break;
        }
    }


    //CVN信息提示弹窗
    private void showCVN2Dialog() {
        // Built on first use and reused afterwards.
        if (cvn2TipDialog == null) {
            cvn2TipDialog = new CVN2TipDialog(this);
        }
        cvn2TipDialog.show();
    }

    //获取验证码成功
    @Override
    public void getCodeSuccess(String orderNo) {
        // The countdown starts only on a reported success, so a failed request does not start it.
        counterUtil.startCounter();
        this.orderNo=orderNo;
    }

    //支付成功
    @Override
    public void paySuccess() {
        Navigation.showNoCardPaySucActivity(this,amount,factAmount,mainCard);
        // Finishing this screen means pressing back on the result screen does not return to this
        // form.
        finish();
    }

    @Override
    public void payFail() {

    }


}
