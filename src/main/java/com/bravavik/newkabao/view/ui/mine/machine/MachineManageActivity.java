/*
 * Device management list: the presenter supplies the machines as ready-made ItemViewFactory items
 * for a multi-type adapter, which is wrapped in a fade-in animation adapter. Loading, empty and
 * error states share one emptyView. showLoading, showEmptyView and hideEmptyView switch its
 * spinner, image, tip and retry button. Choosing a machine goes through changeBandMachine, which
 * either opens the bind page or has the presenter change the default type and then reload.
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
import com.bravavik.newkabao.domain.model.mine.machine.MachineManageBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineManagePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineManagePresenter;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.DoTurnUtils;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

//设备管理页
public class MachineManageActivity extends ActivityBase<MachineManagePresenter> implements MachineManagePresenter.View {
    /**
     * This is the route name for this page, in the same form that MachineShopActivity.TAG takes in
     * the route string below.
     */
    public final static String TAG = "Machine_Manage";
    /**
     * This is the bind page's route name, built into the link in changeBandMachine.
     */
    public final static String TAG_BIND = "Machine_Bind";


    @BindView(R.id.btnLeft)
    ImageView btnLeft;//返回
    @BindView(R.id.tvTitle)
    TextView tvTitle;//标题
    @BindView(R.id.btnRight)
    TextView btnRight;//按钮
    @BindView(R.id.recycleView)
    RecyclerView recycleView;//设备列表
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


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_manage;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected MachineManagePresenter getPresenter() {
        return new MachineManagePresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        tvTitle.setText("设备管理");
        btnRight.setText("购买设备");
        btnLeft.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.VISIBLE);

        recycleView.setAdapter(new AlphaInAnimationAdapter(recyclerAdapter));

        // The spinner stays up until the presenter calls showEmptyView or hideEmptyView.
        showLoading();
    }

    @Override
    protected void doLoadData() {


        _present.getMachineList(this);

        // The retry button is wired here rather than through @OnClick. It switches back to the
        // loading state before it requests the list again.
        btnReConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                _present.getMachineList(MachineManageActivity.this);
            }
        });
    }


    @OnClick({R.id.btnLeft, R.id.btnRight})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnRight:
                // A route string is the "51SKB.URL:" prefix plus the target page's TAG, handed to
                // DoTurnUtils for navigation.
                DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:" + MachineShopActivity.TAG);
                break;
            default:
                break;
        }
    }


    @Override
    public void showMachineList(ArrayList<ItemViewFactory> machineList) {
        recyclerAdapter.setData(machineList);
    }


    public void changeBandMachine(MachineManageBean model){

        // When Config.IS_ZD is set, this opens the bind page with the type and Image values joined
        // in as they are, e.g. type 2 and image a.png give "...Machine_Bind?type=2&Image=a.png".
        // Otherwise the presenter changes the default type and calls changeSuccess.
        if (Config.IS_ZD) {//绑定设备
            DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:" + TAG_BIND + "?type=" + model.getType()+"&Image="+model.getImg());
        } else {
            _present.changeDefaultMachineType(model.getType());
        }
    }

    @Override
    public void changeSuccess() {
        // This reloads the list to show the new default, without switching to the loading state
        // first.
        _present.getMachineList(this);
    }

    /**
     * The empty view's tip text doubles as the loading message, and the image and retry button are
     * hidden. emptyView's own visibility is left unchanged.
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
        recycleView.setVisibility(View.VISIBLE);
    }


    @Override
    public void showEmptyView(boolean hasButton, String tip) {
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        // The list is hidden here; hideEmptyView shows it again after a later successful load.
        recycleView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        if (hasButton) {
            btnReConfirm.setVisibility(View.VISIBLE);
        }
    }
}
