/*
 * Drives the add-debit-card screen. Each public request first checks network connectivity, then
 * checks its inputs, shows a progress message and runs a CardCmd call on the io scheduler, with
 * results delivered on the Android main thread. Each subscription is stored in the shared
 * disposable field and registered through addDisposable. The paired result and error handlers hide
 * the progress and pass data or an error message to the view. When offline, every request returns
 * without telling the view.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.card;

import com.zenmeno.photolib.GetSimplePhotoActivity;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBean;
import com.bravavik.newkabao.domain.model.mine.card.CardBankBranchBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.card.DebitAddPresenter;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class DebitAddPresenterImpl extends BasePresenterImpl<DebitAddPresenter.View> implements DebitAddPresenter {
	public DebitAddPresenterImpl(DebitAddPresenter.View view) {
		super(view);
	}

	@Override
	public void getBankList() {
		if (NetworkUtil.isConnected()) {
			getView().showProgress("正在获取开户行信息");
			disposable = CardCmd.getBankList()
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(resultModel -> onBankListResult(resultModel),
							(Throwable errorModel) -> onBankListError(errorModel));
			addDisposable(disposable);
		}
	}

	@Override
	public void getBankName(String cardNum) {
		if (NetworkUtil.isConnected()) {
			// Unlike the other requests, no progress is shown here, so neither handler hides one,
			// and failures go to the empty onBankNameError.
			disposable = CardCmd.getBank(cardNum)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(resultModel -> onBankNameResult(resultModel),
							(Throwable errorModel) -> onBankNameError(errorModel));
			addDisposable(disposable);
		}
	}

	@Override
	public void getBranchInfo(CardBankBean bankBean, String keyWord) {
		if (NetworkUtil.isConnected()) {
			// Both checks return before showProgress, so no hideProgress call is needed on these
			// paths.
			if (bankBean == null || StringUtils.isEmpty(bankBean.getBankCode())) {
				getView().showError("请先选取银行");
				return;
			}
			if (StringUtils.isEmpty(keyWord)) {
				getView().showError("请先输入关键字");
				return;
			}
			getView().showProgress("正在搜索分支行");
			disposable = CardCmd.getBranchList(bankBean.getBankCode(), keyWord)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(resultModel -> onBranchInfoResult(resultModel),
							(Throwable errorModel) -> onBranchInfoError(errorModel));
			addDisposable(disposable);
		}
	}

	@Override
	public void toBindCard(String cardNo, CardBankBean bankBean, CardBankBranchBean branchBean, String mobile) {
		if (NetworkUtil.isConnected()) {
			if (bankBean == null || StringUtils.isEmpty(bankBean.getBankCode())) {
				getView().showError("请先选取银行");
				return;
			}
			// Both the branch name and the branch code are required because both are sent to
			// addDebitCard.
			if (branchBean == null || StringUtils.isEmpty(branchBean.getBranchName()) || StringUtils.isEmpty(branchBean.getBranchCode())) {
				getView().showError("请检索支行");
				return;
			}
			// The scanned card photo must already exist at this fixed path under the photo library
			// root plus Config.PHOTO_PATH; only its path string is passed on.
			String imgUrl = GetSimplePhotoActivity.FILE_ROOT_PATH + Config.PHOTO_PATH + "/" + "debitImage.jpg";//预留照片
			File imgFile = new File(imgUrl);
			if (!imgFile.exists()) {// 判断照片是否存在
				getView().showError("请扫描卡片");
				return;
			}
			getView().showProgress("正在添加");
			// Only the bank name is sent for the bank, while the branch goes with both its name
			// and its code.
			disposable = CardCmd.addDebitCard(cardNo, bankBean.getBankName(), branchBean.getBranchName(), branchBean.getBranchCode(), mobile, imgUrl)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(resultModel -> onBindCardResult(resultModel),
							(Throwable errorModel) -> onBindCardError(errorModel));
			addDisposable(disposable);
		}
	}

	final void onBankListResult(HttpResultModel resultModel) throws Exception {
		// Progress is hidden before the empty check, so the dialog closes even when the list is
		// empty.
		getView().hideProgress();
		// A null response and an empty list both lead to the same message. The cast assumes
		// respData is an ArrayList.
		if (resultModel.getRespData() == null || ((ArrayList) resultModel.getRespData()).size() <= 0) {// 没有数据
			getView().showError("暂无数据");
			return;
		}
		getView().showBankList((ArrayList) resultModel.getRespData());
	}

	final void onBankListError(Throwable errorModel) throws Exception {
		getView().hideProgress();
		getView().showError(getErrorMessage(errorModel));
	}

	final void onBankNameResult(HttpResultModel resultModel) throws Exception {
		// There is no null check here, so a null respData reaches showBankName unchanged.
		getView().showBankName((CardBankBean) resultModel.getRespData());
	}

	// Failures of the bank name lookup are silently ignored.
	final void onBankNameError(Throwable errorModel) throws Exception {
	}

	final void onBranchInfoResult(HttpResultModel resultModel) throws Exception {
		getView().hideProgress();
		// An empty search result is reported as an error, and the previous branch list in the view
		// is left as it was.
		if (resultModel.getRespData() == null || ((ArrayList) resultModel.getRespData()).size() <= 0) {// 没有数据
			getView().showError("无分支行信息");
			return;
		}
		getView().showBranchList((ArrayList<CardBankBranchBean>) resultModel.getRespData());
	}

	final void onBranchInfoError(Throwable errorModel) throws Exception {
		getView().hideProgress();
		getView().showError(getErrorMessage(errorModel));
	}

	final void onBindCardResult(HttpResultBaseModel resultModel) throws Exception {
		// The response body is not inspected, so any result emitted by addDebitCard counts as
		// success.
		getView().hideProgress();
		getView().addSuccess();
	}

	final void onBindCardError(Throwable errorModel) throws Exception {
		getView().hideProgress();
		getView().showError(getErrorMessage(errorModel));
	}
}
