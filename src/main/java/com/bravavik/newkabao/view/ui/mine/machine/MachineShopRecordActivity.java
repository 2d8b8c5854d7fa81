/*
 * Shows the user's machine purchase records. doLoadData calls showLoading, which puts the empty
 * area into a loading state and asks the presenter for records. The presenter then calls
 * showRecord with the data, and hideEmptyView or showEmptyView to choose between the list and the
 * empty or error area. The retry button calls doLoadData again, so a retry follows the same path
 * as the first load.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.mine.machine.MachineShopRecordBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineShopRecordPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopRecordPresenter;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.adapter.SingleTypeMapPolicy;
import com.bravavik.newkabao.view.cell.mine.machine.MachineShopRecordCell;
import com.bravavik.newkabao.view.self.MultiItemDivider;
import com.bravavik.newkabao.view.self.loading.MyLoadingView;
import com.bravavik.newkabao.view.ui.ActivityBase;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;

public class MachineShopRecordActivity extends ActivityBase<MachineShopRecordPresenter> implements MachineShopRecordPresenter.View {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.loadView)
    MyLoadingView loadView;
    @BindView(R.id.imNull)
    ImageView imNull;
    @BindView(R.id.tvEmptyTip)
    TextView tvEmptyTip;
    @BindView(R.id.btnReConfirm)
    TextView btnReConfirm;
    @BindView(R.id.emptyView)
    FrameLayout emptyView;
    /**
     * Created along with the activity; doInitView gives it a SingleTypeMapPolicy, and showRecord
     * fills it with one MachineShopRecordCell per record.
     */
    private MultiTypeRecyclerAdapter recyclerAdapter = new MultiTypeRecyclerAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_shop_record;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected MachineShopRecordPresenter getPresenter() {
        return new MachineShopRecordPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("购买记录");
        recyclerAdapter.setTypeMapPolicy(new SingleTypeMapPolicy());
        // The animation wrapper is what the RecyclerView holds, but data always goes into the
        // inner recyclerAdapter.
        recycleView.setAdapter(new AlphaInAnimationAdapter(recyclerAdapter));
        final MultiItemDivider divider = new MultiItemDivider(this, 1);
        // Rows are separated with the index_main_dividing_line drawable.
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.index_main_dividing_line));
        recycleView.addItemDecoration(divider);
    }

    @Override
    protected void doLoadData() {
        // All loading goes through showLoading, so the first load and a retry reset the same
        // views.
        showLoading();
    }

    @OnClick({R.id.btnLeft, R.id.btnReConfirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnReConfirm:
                doLoadData();
                break;
        }
    }

    /**
     * Sets the loading state: the tip text is changed, the empty image and retry button are hidden
     * and the spinner is shown, then the request goes out. emptyView and recycleView are left as
     * they are until a presenter callback sets them.
     */
    private void showLoading() {
        tvEmptyTip.setText("玩命加载中");
        imNull.setVisibility(View.GONE);
        loadView.setVisibility(View.VISIBLE);
        btnReConfirm.setVisibility(View.GONE);
        _present.getMachineShopRecord();
    }

    @Override
    public void showRecord(ArrayList<MachineShopRecordBean> recordList) {
        // Binds each MachineShopRecordBean in the list to a MachineShopRecordCell row.
        recyclerAdapter.singleData(this, MachineShopRecordCell.class, MachineShopRecordBean.class, recordList);
    }

    @Override
    public void hideEmptyView() {
        loadView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView(boolean showReBtn, String tip) {
        emptyView.setVisibility(View.VISIBLE);
        imNull.setVisibility(View.VISIBLE);
        recycleView.setVisibility(View.GONE);
        loadView.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        if (showReBtn)
            btnReConfirm.setVisibility(View.VISIBLE);
    }
}
