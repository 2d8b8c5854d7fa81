/*
 * Runs a card-reader payment over Bluetooth, or binds a new reader when a doWhat extra is present.
 * The user grants permission, then scans for and picks a device in BluetoothDialog. Connecting,
 * reading the reader's ksn and reading the card are each requested from the presenter, which
 * reports back through this class's View and MachineListener callbacks. After the PIN step the
 * reader is closed and SignActivity collects a signature. Its result resumes the flow in
 * onActivityResult, which calls toPay with the reader and card models stored earlier; callback UI
 * changes are posted with runOnUiThread.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenmeno.photolib.GetSimplePhotoActivity;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineErrorEnum;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.model.user.UserInfoBean;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeBtConnectPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.index.swipe.BluetoothDialog;
import com.bravavik.newkabao.view.dialog.index.swipe.TranPwdInputDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class SwipeBtConnectActivity extends ActivityBase<SwipeBtConnectPresenter> implements SwipeBtConnectPresenter.View, MachineListener {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    @BindView(R.id.tvPayAmount)
    TextView tvPayAmount;
    @BindView(R.id.tvBankName)
    TextView tvBankName;
    @BindView(R.id.tvFactAmount)
    TextView tvFactAmount;
    @BindView(R.id.tvFee)
    TextView tvFee;
    @BindView(R.id.cardView)
    CardView cardView;
    @BindView(R.id.imCardLogo)
    ImageView imCardLogo;
    @BindView(R.id.llMainCard)
    LinearLayout llMainCard;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.imPhone)
    ImageView imPhone;
    @BindView(R.id.imLine)
    ImageView imLine;
    @BindView(R.id.imStatus)
    ImageView imStatus;
    @BindView(R.id.imMachine)
    ImageView imMachine;
    @BindView(R.id.tvTimeTip)
    TextView tvTimeTip;
    private BluetoothDialog bluetoothDialog;
    private CardBean mainCard;
    /**
     * The amount passed in, the amount after fees, and a value passed unchanged to the success
     * screen. The fee text is built from the first two.
     */
    private String amount, factAmount, dValue;
    /**
     * Reader info kept from getMachineInfoSuccess so onActivityResult can pass it to toPay.
     */
    private MachineModel machineModel;

    /**
     * Card read from the reader. It is replaced in encryptionEnterPin and later passed to toPay.
     */
    private MachineCardModel machineCardModel;
    private TranPwdInputDialog pwdInputDialog;
    private String machineType, machineImage;
    //是从哪里跳转过来的
    private String doWhat;
    /**
     * signNamePath is the full path of the saved signature. It is set in onActivityResult and
     * attached to the success result.
     */
    private String payType, signNamePath;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_swipe_bt_connect;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent() != null && getIntent().hasExtra("amount")) {
            amount = getIntent().getStringExtra("amount");
        }
        if (getIntent() != null && getIntent().hasExtra("type")) {
            machineType = getIntent().getStringExtra("type");
        }
        if (getIntent() != null && getIntent().hasExtra("machineImage")) {
            machineImage = getIntent().getStringExtra("machineImage");
        }
        // Without an amount there is nothing to charge. finish() only schedules closing, so the
        // remaining extras are still read.
        if (StringUtils.isEmpty(amount)) {
            finish();
        }

        if (getIntent().hasExtra("doWhat")) {
            doWhat = getIntent().getStringExtra("doWhat");
        }
        if (getIntent().hasExtra("payType")) {
            payType = getIntent().getStringExtra("payType");
        }
        if (getIntent() != null && getIntent().hasExtra("factAmount")) {
            factAmount = getIntent().getStringExtra("factAmount");
        }
        if (getIntent() != null && getIntent().hasExtra("dValue")) {
            dValue = getIntent().getStringExtra("dValue");
        }
    }

    @Override
    protected SwipeBtConnectPresenter getPresenter() {
        return new SwipeBtConnectPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnConfirmSolid.setText("搜索设备");
        tvTitle.setText("刷卡支付");
        tvPayAmount.setText(amount);
        // A non-empty doWhat means binding mode: card and fee views are hidden and the type from
        // the Intent is kept. Otherwise the type is replaced with the user's POS type, and Session
        // must hold a main card because its fields are read right away.
        if (!StringUtils.isEmpty(doWhat)) {
            cardView.setVisibility(View.GONE);
            llMainCard.setVisibility(View.GONE);
            btnConfirmSolid.setText("开始搜索");
            tvTitle.setText("设备绑定");
        } else {
            machineType = Session.getUserInfo().getPosType();
            mainCard = Session.getMainCard();
            ImageLoaderUtil.displayCacheImage(mainCard.getCardimg(), imCardLogo);
            tvBankName.setText(StringFormatUtil.showMainCard(mainCard));
            tvFactAmount.setText(factAmount);
            tvFee.setText(getString(R.string.swipe_tip_fee, StringFormatUtil.feeFormat(amount, factAmount)));
        }
    }

    @Override
    protected void doLoadData() {
        // initMachine runs before any connect call. Type "A" connects at once with an empty
        // address and name, so the search button is hidden for it.
        _present.initMachine(this, machineType, this);
        if ("A".equals(machineType)) {
            _present.toConnectMachine(new BluetoothDeviceBean("", ""));
            btnConfirmSolid.setVisibility(View.GONE);
        }
        // An image passed in the Intent is used first; otherwise the logged-in user's POS image is
        // shown, if there is a user.
        if (StringUtils.isEmpty(machineImage)) {
            UserInfoBean infoBean = Session.getUserInfo();
            if (infoBean != null) {
                ImageLoaderUtil.displayCacheImage(infoBean.getPosImage(), imMachine);
            }
        } else {
            ImageLoaderUtil.displayCacheImage(machineImage, imMachine);
        }
    }

    /**
     * Scanning and the device dialog start only after permission is granted; a refusal just shows
     * a hint.
     */
    private void checkBtPermission() {
        permissionUtil.setListener(new PermissionUtil.onPermissionGrantedListener() {
            @Override
            public void onGranted() {
                _present.searchBtAddress();
                showBluetoothDialog();
            }

            @Override
            public void onDenied() {
                HintUtil.showHint("请打开定位权限");
            }
        }, this);
        permissionUtil.locationBlueTask();
    }

    private void showBluetoothDialog() {
        // The dialog is created once and reused. Its callback tells the presenter to stop
        // scanning.
        if (bluetoothDialog == null) {
            bluetoothDialog = new BluetoothDialog(this, () -> _present.stopSearchBtAddress());
        }
        bluetoothDialog.show();
    }


    /**
     * Called when a device is chosen. It disables the search button so no second search starts
     * while connecting, and it dismisses bluetoothDialog, so that dialog must already exist from
     * showBluetoothDialog.
     */
    public void toConnectMachine(BluetoothDeviceBean bluetoothDeviceBean) {
        Logger.v("connectMachine", bluetoothDeviceBean.getAddress() + bluetoothDeviceBean.getName());
        showText("正在连接设备");
        btnConfirmSolid.setEnabled(false);
        _present.toConnectMachine(bluetoothDeviceBean);
        bluetoothDialog.dismiss();
        _present.stopSearchBtAddress();
    }


    @OnClick({R.id.btnLeft, R.id.btnConfirm, R.id.btnConfirmSolid, R.id.tvTimeTip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvTimeTip:
                DoTurnUtils.getInstance().doTurnActivity(this,
                        Session.getAppConfig().getUrl_payTime());
                break;
            case R.id.btnConfirmSolid:
                checkBtPermission();
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    @Override
    public void showTip() {

    }

    @Override
    public void showBtAddressDialog(ArrayList<BluetoothDeviceBean> deviceBeans) {
        // Fills the dialog created in showBluetoothDialog with the scan results.
        bluetoothDialog.showList(this, deviceBeans);
    }

    @Override
    public void showBtOpenDialog() {
        Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // onActivityResult matches request code 1 and restarts the scan if the user allows
        // Bluetooth.
        startActivityForResult(mIntent, 1);
    }

    @Override
    public void showPwdInputDialog(MachineCardModel cardModel) {
        runOnUiThread(() -> {
            // The dialog and its listener are built only on the first call. The masked card number
            // comes from machineCardModel, which is set in getCardInfoSuccess.
            if (pwdInputDialog == null) {
                pwdInputDialog = new TranPwdInputDialog(this, new TranPwdInputDialog.InputListener() {
                    @Override
                    public void confirm(String pwd) {
                        // Confirming attaches the PIN and returns the card to the presenter;
                        // cancelling abandons the transaction and closes the screen.
                        cardModel.setFinalPwd(pwd);
                        _present.toEntryPwd(cardModel);
                        closeKeyboard();
                    }

                    @Override
                    public void cancel() {
                        showError("放弃交易");
                        finish();
                    }
                });
            }
            pwdInputDialog.showInputDialog(amount, factAmount, StringFormatUtil.hideCardNum(machineCardModel.getCardNo()));
        });

    }

    @Override
    public void toFinish(String tip) {
        showError(tip);
        finish();
    }

    @Override
    public void tranSuc(SwipeTransReturnModel returnModel) {
        showError("交易成功");
        // signNamePath was set in onActivityResult just before toPay, so the success screen
        // receives the signature file.
        returnModel.setSignNamePath(signNamePath);
        Navigation.showSwipeTranSuccess(this, mainCard, amount, factAmount, dValue, returnModel);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            //请求开启蓝牙的结果
            if (resultCode == Activity.RESULT_OK) {
                _present.searchBtAddress();
            } else {
                // Only RESULT_CANCELED gets a message; any other result code that is not OK is
                // ignored.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(this, "不允许蓝牙开启", Toast.LENGTH_SHORT).show();
                    HintUtil.showHint("请开启蓝牙");
                }
            }
        } else if (requestCode == 111 && resultCode == 101) {
            // Request 111 with result 101 is the signature returning from SignActivity, which
            // sends only the file name. The directory is rebuilt here from the same
            // Config.PHOTO_PATH_SIGN it was saved under, then payment starts with the reader and
            // card models stored by earlier callbacks.
            Bundle bundle = data.getExtras();
            signNamePath = GetSimplePhotoActivity.FILE_ROOT_PATH + Config.PHOTO_PATH_SIGN + bundle.getString("signNamePath");
            _present.toPay(machineModel, machineCardModel, amount, mainCard.getCardno(), payType);
        }
    }


    @Override
    public void initSuccess() {
        showText("初始化成功");
    }

    @Override
    public void connectSuccess() {
        // Icon changes are posted to the UI thread, while the machine info request is made right
        // away on the calling thread.
        runOnUiThread(() -> {
            showText("设备连接成功");
            imPhone.setImageResource(R.mipmap.icon_bt_phone_suc);
            imLine.setImageResource(R.mipmap.icon_bg_line_suc);
            imStatus.setImageResource(R.mipmap.icon_bg_status_suc);
        });
        _present.toGetMachineInfo();
    }

    @Override
    public void getMachineInfoSuccess(MachineModel machineModel) {
        showText("请插卡或刷卡");
        // A missing reader or an empty ksn stops the flow here, leaving only the tip text. In
        // payment mode the card read starts and the model is stored. In binding mode the ksn goes
        // to the confirm screen and this screen closes.
        if (machineModel != null && !StringUtils.isEmpty(machineModel.getKsn())) {
            if (StringUtils.isEmpty(doWhat)) {
                _present.toGetCardInfo(amount);
                this.machineModel = machineModel;
            } else {
                Navigation.showMachineConfirmActivity(this, machineType, machineModel.getKsn());
                finish();
            }
        }
    }


    @Override
    public void getCardInfoSuccess(MachineCardModel cardModel) {
        if (cardModel != null) {
            Logger.v("TAG", "请输入密码" + cardModel.getCardNo());
            // Kept for the PIN dialog and for toPay. The presenter's checkMachineType picks the
            // next step for this card.
            machineCardModel = cardModel;
            showText("请输入密码");
            _present.checkMachineType(cardModel);
        }
    }


    @Override
    public void encryptionEnterPin(MachineCardModel cardModel) {
        Logger.v("TAG", "密码已输入");
        showText("交易中，请勿进行其他操作");
        // The reader is closed before signing. Payment continues only when SignActivity returns to
        // onActivityResult.
        _present.closeMachine();
        machineCardModel = cardModel;
        Navigation.showSignActivity(this, amount);
    }


    @Override
    public void showTip(String tip) {

    }

    @Override
    public void showText(String text) {
        runOnUiThread(() -> tvTip.setText(text));
    }

    @Override
    public void showPic(int resId) {

    }

    @Override
    public void errorType(MachineErrorEnum errorEnum) {
        runOnUiThread(() -> {
            tvTip.setText(errorEnum.getErrrorMsg());
            // Opaque red in ARGB form. showText changes only the text, so the red stays for later
            // tips.
            tvTip.setTextColor(0xFFEF0022);
            imPhone.setImageResource(R.mipmap.icon_bt_phone_fail);
            imLine.setImageResource(R.mipmap.icon_bg_line_fail);
            imStatus.setImageResource(R.mipmap.icon_bg_status_fail);
            HintUtil.showHint(errorEnum.getErrrorMsg());
        });
    }
}
