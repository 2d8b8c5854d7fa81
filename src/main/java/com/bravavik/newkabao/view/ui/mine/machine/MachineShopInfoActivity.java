/*
 * Order-confirmation screen for buying a machine. It shows the machine from the "selectedMachine"
 * extra with its price, quantity and image, the total passed as "amount", and the user's address.
 * doLoadData asks the presenter for a saved address; getAddressSuc shows the address panel, while
 * emptyAddress shows the add-address placeholder instead. Tapping either panel opens the address
 * editor, and its result is shown through getAddressSuc again. Confirm sends the address, quantity
 * and machine id to toOrder. The pay string that comes back goes to the Alipay helper, and a
 * successful payment opens the success screen with the machine name and amount.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineShopInfoPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopInfoPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;
import com.bravavik.newkabao.view.utils.alipay.AlipayUtil;

public class MachineShopInfoActivity extends ActivityBase<MachineShopInfoPresenter> implements MachineShopInfoPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rlTitle)
    RelativeLayout rlTitle;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvPhone)
    TextView tvPhone;
    @BindView(R.id.tvAddress)
    TextView tvAddress;
    @BindView(R.id.imMachineLogo)
    ImageView imMachineLogo;
    @BindView(R.id.tvMachine)
    TextView tvMachine;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvAddAddress)
    TextView tvAddAddress;
    @BindView(R.id.llAliPay)
    LinearLayout llAliPay;
    @BindView(R.id.frameAdd)
    FrameLayout frameAdd;
    @BindView(R.id.tvTotalAmount)
    TextView tvTotalAmount;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    /**
     * Null until the presenter or the address editor supplies one; it is passed as-is both to the
     * editor and to toOrder.
     */
    private UserAddressBean addressBean = null;
    private MachineShopBean selectedMachine;
    /**
     * Total amount text from the caller. It is shown unchanged and also forwarded to the success
     * screen after payment.
     */
    private String amount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_shop_info;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("selectedMachine"))
            selectedMachine = (MachineShopBean) getIntent().getSerializableExtra("selectedMachine");
        if (getIntent().hasExtra("amount"))
            amount = getIntent().getStringExtra("amount");

        // doLoadData and the order call both dereference selectedMachine, so a missing extra shows
        // an error and closes the screen.
        if (selectedMachine == null) {
            showError("数据异常");
            finish();
        }
    }

    @Override
    protected MachineShopInfoPresenter getPresenter() {
        return new MachineShopInfoPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("确认订单");
        btnConfirmSolid.setText("立即下单");
        btnLeft.setVisibility(View.VISIBLE);
        // The address panel starts hidden and the placeholder visible; getAddressSuc swaps them,
        // and emptyAddress restores this state.
        rlTitle.setVisibility(View.GONE);
        frameAdd.setVisibility(View.VISIBLE);
    }

    @Override
    protected void doLoadData() {
        // The price is formatted through the machine_shop_amount string resource.
        tvPrice.setText(getString(R.string.machine_shop_amount, selectedMachine.getPrice()));
        // Quantity comes from the machine bean, and this label's text is what toOrder later sends
        // as the count.
        tvNum.setText(String.valueOf(selectedMachine.getMachineNum()));
        ImageLoaderUtil.displayCacheImage(selectedMachine.getImg(), imMachineLogo);
        tvMachine.setText(selectedMachine.getName());
        tvTotalAmount.setText(amount);
        // The address arrives asynchronously, and the presenter answers with either getAddressSuc
        // or emptyAddress.
        _present.getAddress();
    }

    @OnClick({R.id.btnLeft, R.id.frameAdd, R.id.rlTitle, R.id.btnConfirmSolid, R.id.llAliPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.frameAdd:
                // Both the placeholder and the address panel open the same editor, prefilled when
                // addressBean is already set.
                Navigation.showMachineAddressActivity(this, addressBean);
                break;
            case R.id.rlTitle:
                Navigation.showMachineAddressActivity(this, addressBean);
                break;
            case R.id.btnConfirmSolid:
                // Quantity is read back from the label text rather than from the bean, and the
                // machine is identified by its pos id.
                _present.toOrder(addressBean, tvNum.getText().toString(), selectedMachine.getPosId());
                break;
        }
    }

    @Override
    public void getAddressSuc(UserAddressBean addressBean) {
        this.addressBean = addressBean;
        rlTitle.setVisibility(View.VISIBLE);
        frameAdd.setVisibility(View.GONE);
        tvName.setText(addressBean.getName());
        tvPhone.setText(addressBean.getMobile());
        tvAddress.setText(addressBean.getProv() + addressBean.getCity() + addressBean.getArea() + addressBean.getAddress());
    }

    @Override
    public void emptyAddress() {
        rlTitle.setVisibility(View.GONE);
        frameAdd.setVisibility(View.VISIBLE);
    }

    @Override
    public void orderSuc(String payStr) {
        // Progress is shown before the payment call, and each of the three listener callbacks
        // hides it again.
        showProgress("支付中");
        // Records an analytics event for the payment attempt before the payment starts.
        StatisticalUtils.selfEvent("Buy_AliPayByOrderNo", "native");
        AlipayUtil.getInstance().doAliPay(this, payStr, new AlipayUtil.AliPayListener() {
            @Override
            public void onSuccess() {
                hideProgress();
                // Only a successful payment moves on, carrying this activity's machine name and
                // amount to the success screen.
                Navigation.showMachineShopSuccess(MachineShopInfoActivity.this, MachineShopInfoActivity.this.selectedMachine.getName(), MachineShopInfoActivity.this.amount);
            }

            @Override
            public void onCancel() {
                hideProgress();
            }

            @Override
            public void onError(String message) {
                hideProgress();
                // On error the progress is hidden and the message from the payment helper is shown
                // as a hint.
                HintUtil.showHint(message);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 under request code 100 is handled, which is what
        // MachineShopAddressActivity sets after a successful save; any other result leaves the
        // current address unchanged.
        if (requestCode == 100 && resultCode == 101) {
            if (data.hasExtra("address")) {
                addressBean = (UserAddressBean) data.getSerializableExtra("address");
                getAddressSuc(addressBean);
            }
        }
    }
}
