/*
 * Lets the user bind a debit card. It prefills and locks the holder's name and ID, takes the card
 * number from a camera scan or typing, and sends the form to the presenter. Once the number is
 * longer than 15 characters, the presenter looks up the bank, and its answer arrives through
 * showBankName. Bank and branch are picked on two list screens, both started with request code
 * 100, and onActivityResult tells them apart by result codes 112 and 113, which are those screens'
 * TAG values. On success it posts event 221, may raise the stored certification level, and closes.
 */
package com.bravavik.newkabao.view.ui.mine.card;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.idcard.CardInfo;
import com.idcard.TFieldID;
import com.landicorp.robert.comm.util.StringUtil;
import com.zenmeno.photolib.BitmapUtil;
import com.turui.bank.ocr.CaptureActivity;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.data.fun.Act1;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.card.DebitAddPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.DebitAddPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.CardNumScanUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;

import java.util.ArrayList;

public class DebitCardAddActivity extends ActivityBase<DebitAddPresenter> implements DebitAddPresenter.View {
    public static final String TAG = "Card_DebitAdd";
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etPhoneNum)
    EditText etPhoneNum;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etId)
    EditText etId;
    @BindView(R.id.etCardNo)
    EditText etCardNo;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.etBankBranch)
    EditText etBankBranch;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    /**
     * Created in doInitView, and released and set to null in onDestroy.
     */
    private CardNumScanUtil numScanUtil;
    /**
     * Null until a bank is chosen or looked up. It is sent to the presenter on confirm and on
     * branch search, and to the bank list so the current choice can be shown there.
     */
    private CardBankBean selectBank;
    /**
     * Set only from the branch list result (result code 113).
     */
    private CardBankBranchBean branchBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_debit_card_add;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected DebitAddPresenter getPresenter() {
        return new DebitAddPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("添加借记卡");
        btnConfirmSolid.setText("添加");
        tvBankName.setLongClickable(false);
        numScanUtil = new CardNumScanUtil(this);
        // The card number cannot be focused by touch until a scan fills it, which turns focus back
        // on in onActivityResult.
        etCardNo.setFocusable(false);
        etCardNo.setFocusableInTouchMode(false);
        initEditTextListener();
    }


    @Override
    protected void doLoadData() {
        // Name and ID come from the session user and are locked, so they cannot be edited.
        etId.setText(Session.getUserInfo().getIdber());
        etName.setText(Session.getUserInfo().getName());
        etId.setFocusable(false);
        etId.setFocusableInTouchMode(false);
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
    }

    private void initEditTextListener() {
        etCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The check runs on every change, so each length from 16 up triggers a lookup.
                // Typing 19 digits makes four calls, at lengths 16, 17, 18 and 19. Text set by a
                // scan passes through here too.
                if (s.toString().length() > 15) {
                    _present.getBankName(s.toString());
                }

            }
        });
    }

    /**
     * Scanning starts only from onGranted. A denial just shows a hint. permissionUtil comes from
     * ActivityBase.
     */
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
        // The listener has to be registered before cameraWrite asks for the permissions, or the
        // result would have no receiver.
        permissionUtil.setListener(listener, this);
        permissionUtil.cameraWrite();
    }

    @OnClick({R.id.btnLeft, R.id.imScan, R.id.tvSearch, R.id.tvBankName, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.imScan:
                doScan();
                break;
            case R.id.btnConfirmSolid:
                StatisticalUtils.selfEvent("Btn_DebitAdd","native");
                // Fields are passed as typed, and selectBank or branchBean may still be null.
                // Checking them is left to the presenter.
                _present.toBindCard(etCardNo.getText().toString(), selectBank, branchBean, etPhoneNum.getText().toString());
                break;
            case R.id.tvBankName:
                // The presenter answers through showBankList, which opens the bank list screen.
                _present.getBankList();
                break;

            case R.id.tvSearch:
                // Searches branches of the current bank using the typed keyword. The presenter
                // answers through showBranchList.
                _present.getBranchInfo(selectBank, etBankBranch.getText().toString());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // numScanUtil is dropped after release so it is not used after destroy.
        if (numScanUtil != null)
            numScanUtil.doDestroy();
        numScanUtil = null;
    }

    /**
     * Writes the bitmap to a fixed file name under Config.PHOTO_PATH on a new thread, so each scan
     * replaces the last image. The callback runs on that worker thread, which is why callers need
     * runOnUiThread to touch views.
     */
    private void saveCardPic(Bitmap photo, Act1<Boolean> run) {
        new Thread(() -> run.run(BitmapUtil.saveBitmap(photo, Config.PHOTO_PATH, "debitImage.jpg"))).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result arrives with result code 1. The card number has to be present before
        // anything is saved.
        if (resultCode == 1 && resultCode == 1) {
            if (data != null) {
                CardInfo cardInfoTem = (CardInfo) data.getSerializableExtra("cardinfo");
                if (cardInfoTem == null) {
                    return;
                }
                String cardNumTem = cardInfoTem.getFieldString(TFieldID.TBANK_NUM);
                if (StringUtil.isEmpty(cardNumTem))
                    return;
                // The number is shown only if the captured image was saved, that is, when res is
                // true. The image comes from the static CaptureActivity.TakeBitmap.
                saveCardPic(CaptureActivity.TakeBitmap, res -> {
                    if (!res)
                        return;
                    runOnUiThread(() -> {
                        if (!StringUtil.isEmpty(cardNumTem)) {
                            // Spaces are removed: "1234 5678 9012 3456" becomes
                            // "1234567890123456", which has 16 characters, so the watcher then
                            // asks for the bank name.
                            etCardNo.setText(cardNumTem.replace(" ", "").trim());
                            etCardNo.setFocusable(true);
                            etCardNo.setFocusableInTouchMode(true);
                        }
                    });
                });
            }
        } else if (100 == requestCode && 112 == resultCode) {
            showBankName((CardBankBean) data.getSerializableExtra("selectBank"));
        } else if (100 == requestCode && 113 == resultCode) {
            // The new branch replaces any earlier choice, and its name is written into the branch
            // field.
            branchBean = (CardBankBranchBean) data.getSerializableExtra("branchBean");
            etBankBranch.setText(branchBean.getBranchName());
        }
    }

    @Override
    public void addSuccess() {
        // Tells RxBus subscribers of code 221, with an empty payload, that a card was added.
        RxBus.getDefault().postWithCode(221, "");
        // A level of "1", or any value that is not listed, becomes "2". Levels "2" and "3" stay as
        // they are.
        switch (Session.getUserCertification()) {
            case "1":
                Session.setUserCertification("2");
                break;
            case "2":
            case "3":
                break;
            default:
                Session.setUserCertification("2");
                break;
        }
        finish();
    }

    @Override
    public void showBankName(CardBankBean cardBankBean) {
        this.selectBank = cardBankBean;
        tvBankName.setText(selectBank.getBankName());
    }


    @Override
    public void showBankList(ArrayList<CardBankBean> bankList) {
        Intent intent = new Intent(this, DebitCardBankListActivity.class);
        intent.putExtra("bankList", bankList);
        // The current selection, which may be null, is sent so the list can show it.
        intent.putExtra("selectBank", selectBank);
        startActivityForResult(intent, 100);
    }

    @Override
    public void showBranchList(ArrayList<CardBankBranchBean> branchList) {
        Intent intent = new Intent(this, DebitCardBranchListActivity.class);
        intent.putExtra("branchList", branchList);
        startActivityForResult(intent, 100);
    }

}
