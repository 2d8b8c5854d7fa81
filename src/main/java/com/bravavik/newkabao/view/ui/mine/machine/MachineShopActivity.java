/*
 * Device purchase page: it loads purchasable machines through the presenter, lists them with a
 * single cell type, and tracks one selected machine whose price or total is shown in tvAmount.
 * Picking a machine calls changeTotalAmount, and the presenter answers with showSumTotalAmount.
 * The submit button opens the order info page with the selected machine and the displayed amount.
 * Loading, empty and error states share one emptyView with a retry button.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineShopPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopPresenter;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.mine.machine.MachineShopCell;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

//设备购买页
public class MachineShopActivity extends ActivityBase<MachineShopPresenter> implements MachineShopPresenter.View {
    /**
     * This is the route name that the manage page joins to its "51SKB.URL:" prefix to open this
     * page.
     */
    public final static String TAG = "Machine_Shop";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;//返回
    @BindView(R.id.tvTitle)
    TextView tvTitle;//标题
    @BindView(R.id.btnRight)
    TextView btnRight;//按钮
    @BindView(R.id.recycleView)
    RecyclerView recycleView;//设备列表
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;//按钮
    @BindView(R.id.tvAmount)
    TextView tvAmount;//价格
    @BindView(R.id.emptyView)
    FrameLayout emptyView;
    @BindView(R.id.tvEmptyTip)
    TextView tvEmptyTip;
    @BindView(R.id.btnReConfirm)
    TextView btnReConfirm;
    @BindView(R.id.imNull)
    ImageView imNull;
    @BindView(R.id.loadView)
    MyLoadingView loadView;

    private MultiTypeRecyclerAdapter recyclerAdapter = new MultiTypeRecyclerAdapter();

    /**
     * This is the last list received from the presenter, and it is sent back with each total
     * recalculation.
     */
    private ArrayList<MachineShopBean> machineList;
    /**
     * This stays null until the first list arrives, which is why the submit button checks it.
     */
    private MachineShopBean selectedMachine;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_shop;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected MachineShopPresenter getPresenter() {
        return new MachineShopPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("设备购买");
        btnRight.setText("购买记录");
        btnConfirmSolid.setText("提交订单");
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);

        showLoading();

    }


    @Override
    protected void doLoadData() {
        _present.getMachineList(this);

        // The single-type policy maps every row to MachineShopCell, and it is set before the
        // adapter is attached to the RecyclerView.
        recyclerAdapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        recycleView.setAdapter(new AlphaInAnimationAdapter(recyclerAdapter));

        // The amount label starts at "0.00", filled into the machine_shop_amount format string,
        // until a list arrives.
        tvAmount.setText(getString(R.string.machine_shop_amount, "0.00"));
    }

    @Override
    public void showMachineList(ArrayList<MachineShopBean> machineList) {
        this.machineList = machineList;
        // The first entry becomes the default selection, so its price is shown before the user
        // picks anything.
        selectedMachine = machineList.get(0);
        tvAmount.setText(getString(R.string.machine_shop_amount, selectedMachine.getPrice()));
        recyclerAdapter.singleData(this, MachineShopCell.class, MachineShopBean.class, this.machineList);
    }

    @Override
    public void showSumTotalAmount(ArrayList<MachineShopBean> machineList, String totalAmount) {
        this.machineList = machineList;
        tvAmount.setText(getString(R.string.machine_shop_amount, totalAmount));
        // The adapter is only told to redraw; it is not handed the new list object.
        recyclerAdapter.notifyDataSetChanged();
    }


    /**
     * The presenter receives both the current list and the new choice. selectedMachine changes
     * right away, while the label changes only when showSumTotalAmount comes back.
     */
    public void changeTotalAmount(final MachineShopBean machine) {
        _present.sumTotalAmount(machineList, machine);
        selectedMachine = machine;
    }

    @OnClick({R.id.btnLeft, R.id.btnRight, R.id.btnConfirmSolid, R.id.btnReConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight://购买记录页
                Navigation.showMachineShopRecordActivity(this);
                break;
            case R.id.btnConfirmSolid://提交订单
                if (selectedMachine == null) {
                    showError("请选择要购买的设备");
                    return;
                }
                //显示购买设备信息
                Navigation.showMachineShopInfo(this, selectedMachine, tvAmount.getText().toString());
                break;
            case R.id.btnReConfirm://重新加载
                // showEmptyView hid the list, so it is made visible again before the loading state
                // and the new request.
                recycleView.setVisibility(View.VISIBLE);
                showLoading();
                _present.getMachineList(this);
                break;
            default:
                break;
        }
    }


    /**
     * This is the same loading state as on the manage page: tip text set, spinner on, image and
     * retry button off.
     */
    private void showLoading() {
        tvEmptyTip.setText("玩命加载中");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
    }


    @Override
    public void hideEmptyView() {
        loadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void showEmptyView(boolean hasButton, String tip) {
        // As on the manage page, the list is hidden here; the retry button shows it again.
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        if (hasButton) {
            btnReConfirm.setVisibility(View.VISIBLE);
        }
    }
}
