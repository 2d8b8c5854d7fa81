/*
 * Presenter for the first step of a settings retrieve flow. It checks the mobile number and code
 * on the calling thread, then runs SettingCmd requests on the io scheduler and handles results on
 * the Android main thread. Every success and error handler hides the progress indicator before
 * updating the view. toShowNext goes on only when the caller passes hasCoded as true, so
 * requesting a code comes first.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting;

import com.bravavik.newkabao.domain.cmd.SettingCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingRetrieveFirstPresent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

// Method executions in this class are woven with AspectSafeMVP, which logs and swallows any Throwable.
public class SettingRetrieveFirstPresentImpl extends BasePresenterImpl<SettingRetrieveFirstPresent.View>
    implements SettingRetrieveFirstPresent {
  private void onGetCodeResult(HttpResultBaseModel resultModel) {
    getView().hideProgress();
    getView().getCodeSuc();
    getView().showError("获取成功");
  }

  private void onGetCodeError(Throwable errorModel) {
    getView().hideProgress();
    getView().showError(getErrorMessage(errorModel));
  }

  private void onShowNextResult(HttpResultBaseModel resultModel) {
    getView().hideProgress();
    getView().showNext();
  }

  private void onShowNextError(Throwable errorModel) {
    getView().hideProgress();
    getView().showError(getErrorMessage(errorModel));
  }

  @Override public void toGetCode(String mobile) {
    // Checks stop at the first failure and send no request. A mobile passes only if it is
    // non-empty and exactly 11 characters long, so a 10-character entry gets the second message.
    if (StringUtils.isEmpty(mobile)) {
      getView().showError("请输入手机号");
    } else if (11 != mobile.length()) {
      getView().showError("请输入正确的手机号");
    } else {
      // Handlers run on the main thread because of observeOn.
      disposable =
          SettingCmd.retrieveGetCode().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(resultModel -> onGetCodeResult(resultModel), errorModel -> onGetCodeError(errorModel));
      addDisposable(disposable);
    }
  }

  @Override public void toShowNext(String mobile, boolean hasCoded, String code) {
    if (StringUtils.isEmpty(mobile)) {
      getView().showError("请输入手机号");
    } else if (mobile.length() != 11) {
      getView().showError("请输入正确的手机号");
    } else if (!hasCoded) {
      getView().showError("请先获取验证码");
    } else if (StringUtils.isEmpty(code)) {
      getView().showError("请输入验证码");
    } else {
      // The code is checked by the request, and showNext is reached only when it succeeds.
      disposable = SettingCmd.retrieveCheckCode(code)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(resultModel -> onShowNextResult(resultModel),
              errorModel -> onShowNextError(errorModel));
      addDisposable(disposable);
    }
  }

  public SettingRetrieveFirstPresentImpl(SettingRetrieveFirstPresent.View view) {
    super(view);
  }
}
