/*
 * Validates input for a promotional account-opening screen, then makes one of two network calls:
 * request a verification code, or register with mobile, code and password. Each call checks
 * connectivity and its fields in order, and only the first failed check is shown as an error.
 * Valid requests show progress, run the command on the io scheduler, deliver results on the main
 * thread and register the subscription via addDisposable. Callbacks always hide progress first.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.promotion;

import com.bravavik.newkabao.domain.cmd.PromotionCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionOpenAccountPresenter;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;

// Method executions here are woven by the AspectSafeMVP aspect, which catches and logs any Throwable.
public class PromotionOpenAccountPresenterImpl extends BasePresenterImpl<PromotionOpenAccountPresenter.View> implements PromotionOpenAccountPresenter {

  public PromotionOpenAccountPresenterImpl(View view) {
    super(view);
  }

  @Override public void getCode(String mobile) {

    if (!NetworkUtil.isConnected()) {
      getView().showError("网络异常");
    } else if (StringUtils.isEmpty(mobile)) {
      getView().showError("请输入手机号");
    } else {
      getView().showProgress("正在获取验证码");
      // The disposable field is overwritten by each request, so it refers only to the latest
      // subscription.
      disposable = PromotionCmd.getShareOpenCode(mobile)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onCodeResult, this::onCodeError);
      addDisposable(disposable);
    }
  }

  private void onCodeResult(HttpResultBaseModel resultModel) throws Exception {
    getView().hideProgress();
    // The countdown starts only after the code request succeeds, so a failed request leaves the
    // user free to retry at once.
    getView().showCountDown();
  }

  private void onCodeError(Throwable errorModel) throws Exception {
    getView().hideProgress();
    getView().showError(getErrorMessage(errorModel));
  }

  /**
   * hasCode comes from the caller and is not checked here, and code is only required to be
   * non-empty. An empty pwdRe is reported before any mismatch check.
   */
  @Override public void toOpenAccount(String mobile, boolean hasCode, String code, String pwd, String pwdRe) {
    if (!NetworkUtil.isConnected()) {
      getView().showError("网络异常");
    } else if (StringUtils.isEmpty(mobile)) {
      getView().showError("请输入手机号");
    } else if (!hasCode) {
      getView().showError("请先获取验证码");
    } else if (StringUtils.isEmpty(code)) {
      getView().showError("请输入验证码");
    } else if (StringUtils.isEmpty(pwd)) {
      getView().showError("请输入密码");
    } else if (StringUtils.isEmpty(pwdRe)) {
      getView().showError("请再次输入密码");
    } else if (!pwd.equals(pwdRe)) {
      getView().showError("两次密码输入不一致");
    } else {
      getView().showProgress("注册中");
      disposable = PromotionCmd.getShareRegister(mobile, code, pwd)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(this::onRegisterResult, this::onRegisterError);
      addDisposable(disposable);
    }
  }

  private void onRegisterResult(HttpResultBaseModel resultModel) throws Exception {
    getView().hideProgress();
    // The success text reuses the error display before the view moves on to its success state.
    getView().showError("注册成功");
    getView().showOpenSuc();
  }

  private void onRegisterError(Throwable errorModel) throws Exception {
    getView().hideProgress();
    getView().showError(getErrorMessage(errorModel));
  }
}
