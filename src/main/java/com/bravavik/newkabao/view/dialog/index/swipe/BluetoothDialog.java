/*
 * Lists devices in a RecyclerView inside a centred box and runs the caller's close callback
 * whenever the box is dismissed, by its close button or the back key. showList refreshes the list
 * and a status line and shows the box on its first call, so callers can call it again as results
 * arrive.
 */
package com.bravavik.newkabao.view.dialog.index.swipe;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.data.fun.Act0;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.view.adapter.MultiTypeRecyclerAdapter;
import com.bravavik.newkabao.view.cell.BluetoothItemCell;

import java.util.ArrayList;

/**
 * 蓝牙设备搜索弹窗：列出搜到的设备，点击连接；关闭时停止搜索
 */
public class BluetoothDialog extends Dialog {

    private MultiTypeRecyclerAdapter adapter;
    private TextView tvSearchTip;

    public BluetoothDialog(Activity activity, Act0 closeListener) {
        super(activity, R.style.dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_dialog_bluetooth, null);
        RecyclerView recyclerView = view.findViewById(R.id.rvDevice);
        tvSearchTip = view.findViewById(R.id.tvSearchTip);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultiTypeRecyclerAdapter();
        recyclerView.setAdapter(adapter);
        view.findViewById(R.id.btnClose).setOnClickListener(v -> dismiss());
        // This runs on every dismissal path; a null callback is allowed and is simply skipped.
        setOnDismissListener(dialog -> {
            if (closeListener != null) {
                closeListener.run();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 显示搜索到的设备
     */
    public void showList(Activity activity, ArrayList<BluetoothDeviceBean> devices) {
        // A null or empty list shows the searching text, and any device shows the choose text.
        tvSearchTip.setText(devices == null || devices.isEmpty() ? R.string.bt_searching : R.string.bt_choose);
        // The adapter gets a fresh list, so later changes to the caller's list do not reach it;
        // null becomes an empty list.
        adapter.singleData(activity, BluetoothItemCell.class, BluetoothDeviceBean.class, devices == null ? new ArrayList<>() : new ArrayList<>(devices));
        // The guard lets repeated calls update an open box instead of showing it again.
        if (!isShowing()) {
            show();
        }
    }
}
