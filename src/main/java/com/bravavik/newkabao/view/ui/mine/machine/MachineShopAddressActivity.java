/*
 * Lets the user enter or edit a delivery address and submit it through the presenter. The address
 * is made of a name, a phone number, a province/city/area and a street. An address passed in the
 * "address" extra prefills the form; otherwise doLoadData creates an empty UserAddressBean, so
 * addressBean is non-null before any click can reach it. Region data arrives later through
 * getAreaJsonSuc, and the city picker cannot open until it has. After a successful save, the saved
 * bean is handed back to the caller with result code 101 and the screen closes.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.user.AddressBean;
import com.bravavik.newkabao.domain.model.user.UserAddressBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineShopAddressPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopAddressPresenter;
import com.bravavik.newkabao.view.dialog.CityPickDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.List;

public class MachineShopAddressActivity extends ActivityBase<MachineShopAddressPresenter> implements MachineShopAddressPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.llCity)
    LinearLayout llCity;
    @BindView(R.id.tvCity)
    TextView tvCity;
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;
    /**
     * The address being edited, either the caller's bean or a fresh one from doLoadData. The text
     * fields are copied in only on confirm, while province, city and area are written by the
     * picker callback as soon as they are chosen.
     */
    private UserAddressBean addressBean = null;
    /**
     * Stays null until getAreaJsonSuc delivers the region list; the city row checks it to decide
     * between opening the picker and showing a wait message.
     */
    private List<AddressBean> addressBeans;
    /**
     * Built lazily on the first tap and then reused, so it keeps the region list it was created
     * with.
     */
    private CityPickDialog pickDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_shop_address;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("address"))
            addressBean = (UserAddressBean) getIntent().getSerializableExtra("address");
    }

    @Override
    protected MachineShopAddressPresenter getPresenter() {
        return new MachineShopAddressPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("添加地址");
        btnConfirmSolid.setText("保存并使用");
    }

    @Override
    protected void doLoadData() {
        // Region data is requested before the form is filled; until the reply arrives, tapping the
        // city row only shows an error.
        _present.getAreaJson();
        if (addressBean != null) {
            etName.setText(addressBean.getName());
            etPhone.setText(addressBean.getMobile());
            // The three region parts are joined with no separator, so "A", "B" and "C" display as
            // "ABC".
            tvCity.setText(addressBean.getProv() + addressBean.getCity() + addressBean.getArea());
            etAddress.setText(addressBean.getAddress());
        } else
            addressBean = new UserAddressBean();
    }


    @OnClick({R.id.btnLeft, R.id.llCity, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.llCity:
                if (addressBeans != null)
                    showPickDialog();
                else
                    showError("请等待数据返回");
                break;
            case R.id.btnConfirmSolid:
                // The current text is copied into the bean right before the save request, so the
                // presenter sees what is on screen. The region parts were already set by the
                // picker callback.
                changeAddress();
                _present.addAddress(addressBean);
                break;
        }
    }

    /**
     * Copies only the name, phone and street text into addressBean; the region fields are left as
     * the picker set them.
     */
    private void changeAddress() {
        addressBean.setName(etName.getText().toString());
        addressBean.setMobile(etPhone.getText().toString());
        addressBean.setAddress(etAddress.getText().toString());
    }

    private void showPickDialog() {
        if (pickDialog == null) {
            // Receives the chosen province, city and area, updates the label and stores each part
            // in addressBean.
            pickDialog = new CityPickDialog(this, addressBeans, (pro, city, area) -> {
                tvCity.setText(pro + city + area);
                addressBean.setProv(pro);
                addressBean.setCity(city);
                addressBean.setArea(area);
            });
        }
        pickDialog.show();
    }

    @Override
    public void getAreaJsonSuc(List<AddressBean> addressBeans) {
        this.addressBeans = addressBeans;
    }

    /**
     * Called by the presenter after a successful save. It returns the bean under "address" with
     * result code 101, which MachineShopInfoActivity accepts for request code 100.
     */
    @Override
    public void addAddressSuc() {
        Intent intent = new Intent();
        intent.putExtra("address", addressBean);
        setResult(101, intent);
        finish();
    }
}
