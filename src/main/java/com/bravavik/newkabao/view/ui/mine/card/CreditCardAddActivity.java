/*
 * Collects a credit card's number, phone, name, ID and SMS code, and submits them through the
 * presenter to add the card. The card number can be typed, filled from a camera scan returned in
 * onActivityResult, or read from an NFC card delivered to onNewIntent. Tapping get-code asks the
 * presenter to send a code; its getCodeSuc callback sets hasCode and starts the countdown. On
 * addSuc the screen posts code 222 on RxBus and closes.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.zenmeno.qpboc.NfcUtil;
import com.zenmeno.qpboc.bean.NfcTackMsg;
import com.zenmeno.qpboc.listener.QpbocDataListener;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.CreditAddPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.CreditAddPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.CardNumScanUtil;
import com.bravavik.newkabao.view.utils.CodeCounterUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;

public class CreditCardAddActivity extends ActivityBase<CreditAddPresenter> implements CreditAddPresenter.View {


    public static final String TAG = "Card_CreditAdd";
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.etCardNo)
    EditText etCardNo;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etId)
    EditText etId;
    @BindView(R.id.etCode)
    EditText etCode;
    @BindView(R.id.tvGetCode)
    TextView tvGetCode;
    @BindView(R.id.tvShowCode)
    TextView tvShowCode;

    private CardNumScanUtil numScanUtil;
    /**
     * Becomes true only in getCodeSuc and is sent with every add request, so the presenter can
     * tell whether a code was requested on this screen.
     */
    private boolean hasCode = false;
    private CodeCounterUtil codeCounterUtil;

    /**
     * Comes from NfcAdapter.getDefaultAdapter, which returns null on devices without NFC.
     */
    private NfcAdapter mAdapter;
    private NfcUtil nfcUtil;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_credit_card_add;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected CreditAddPresenter getPresenter() {
        return new CreditAddPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("添加信用卡");
        btnConfirmSolid.setText("添加");
        numScanUtil = new CardNumScanUtil(this);
        // Built from the long values 60 * 1000 and 1 * 1000. The counter is bound to the get-code
        // and show-code views here but only started in getCodeSuc.
        codeCounterUtil = new CodeCounterUtil(60 * 1000L, 1 * 1000L);
        codeCounterUtil.initCounter(this, tvGetCode, tvShowCode);

        mAdapter = NfcAdapter.getDefaultAdapter(this);
        nfcUtil = new NfcUtil(this, mAdapter);
    }

    @Override
    protected void doLoadData() {
        if (mAdapter != null && !mAdapter.isEnabled()) {
        }
    }

    private void doScan() {
        PermissionUtil.onPermissionGrantedListener listener = new PermissionUtil.onPermissionGrantedListener() {
            @Override
            public void onGranted() {
                numScanUtil.doScan();
            }

            @Override
            public void onDenied() {
                HintUtil.showHint("请打开权限");
            }
        };
        // permissionUtil is a base-class field. The listener is set before cameraTask so that the
        // grant or denial reaches this screen. The scan itself reports back through
        // onActivityResult.
        permissionUtil.setListener(listener, this);
        permissionUtil.cameraTask();
    }

    @OnClick({R.id.btnLeft, R.id.btnConfirmSolid, R.id.imScan, R.id.tvGetCode})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirmSolid:
                StatisticalUtils.selfEvent("Btn_CreditAdd", "native");
                // Every field is sent as raw text along with hasCode; no checks happen here.
                _present.addCard(hasCode, etCode.getText().toString(), etCardNo.getText().toString(), etPhoneNum.getText().toString(), etName.getText().toString(), etId.getText().toString());
                break;
            case R.id.imScan:
                doScan();
                break;
            case R.id.tvGetCode:
                _present.toGetCode(etPhoneNum.getText().toString());
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the card number scan
        if (data != null && resultCode == 1) {
            if (data.hasExtra("cardinfo")) {
                CardInfo cardInfo = (CardInfo) data.getSerializableExtra("cardinfo");
                // Spaces are stripped from the scanned number, so "1234 5678" becomes "12345678".
                String cardNum = cardInfo.getFieldString(TFieldID.TBANK_NUM).replace(" ", "");
                etCardNo.setText(cardNum);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the new intent, so later getIntent calls see it rather than the one that started
        // the screen.
        setIntent(intent);
        // nfcUtil is null after onDestroy, so this guard skips an intent that arrives late.
        if (nfcUtil != null) {
            nfcUtil.onReadCard(intent, new QpbocDataListener() {
                @Override
                public void getQpbocSuccess(NfcTackMsg nfcTackMsg) {
                    if (nfcTackMsg != null) {
                        // A null message is ignored, and the field keeps its current text.
                        etCardNo.setText(nfcTackMsg.getCardNo());
                    }

                }

                @Override
                public void getQpbocFail(String s) {
                    HintUtil.showHint(s);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are handed to NfcUtil, with the same null guard as onNewIntent.
        if (nfcUtil != null)
            nfcUtil.initPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nfcUtil != null)
            nfcUtil.initResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the scanner, then drops both helpers so the null guards above skip any later
        // calls.
        if (numScanUtil != null) {
            numScanUtil.doDestroy();
        }
        numScanUtil = null;
        nfcUtil = null;
    }


    @Override
    public void getCodeSuc() {
        hasCode = true;
        codeCounterUtil.startCounter();
    }

    @Override
    public void addSuc() {
        // Broadcasts code 222 on the default RxBus before the screen closes.
        RxBus.getDefault().postWithCode(222, "");
        finish();
    }
}
