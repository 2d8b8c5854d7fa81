/*
 * Fetches the machine shop record list on an IO thread and hands the outcome to the view on the
 * main thread. A non-empty list is shown as records. Being offline, a null or empty list, and a
 * failed request each lead to the empty view instead, with a first argument of true for offline
 * and failure and false for no data.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine;

import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineShopRecordPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class MachineShopRecordPresenterImpl extends BasePresenterImpl<MachineShopRecordPresenter.View> implements MachineShopRecordPresenter {

	public MachineShopRecordPresenterImpl(MachineShopRecordPresenter.View view) {
		super(view);
	}

	@Override
	public void getMachineShopRecord() {
		// Checked before subscribing, so no request is made while offline.
		if (!NetworkUtil.isConnected()) {
			getView().showEmptyView(true, "网络异常");
		} else {
			disposable = MineCmd.getMachineShopRecord()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							o -> onRecordResult((HttpResultModel) o),
							throwable -> onRecordError((Throwable) throwable)
					);
			addDisposable(disposable);
		}
	}

	final void onRecordResult(HttpResultModel resultModel) {
		// The payload is cast to a raw ArrayList, and the null check must come first so a missing
		// payload never reaches size().
		if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
			getView().hideEmptyView();
			getView().showRecord((ArrayList) resultModel.getRespData());
		} else {
			getView().showEmptyView(false, "暂无数据");
		}
	}

	final void onRecordError(Throwable errorModel) {
		getView().showEmptyView(true, getErrorMessage(errorModel));
	}
}
