/*
 * Validates a new password and its confirmation, sends a reset request, and reports progress,
 * success or errors to the view. Each of the three entry points (toResetPwd and the success and
 * error handlers) packs its arguments into a JoinPoint built from a static descriptor set up at
 * class load. It then passes that join point to a matching wrapper. The wrapper reads the
 * arguments back out, calls the real body, and logs and swallows any Throwable, so none of the
 * entry points throws to its caller. The request runs on the RxJava IO scheduler and its handlers
 * run on the Android main thread.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting;

import com.bravavik.newkabao.domain.cmd.SettingCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.setting.SettingRetrieveSecondPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class SettingRetrieveSecondPresenterImpl extends
		BasePresenterImpl<SettingRetrieveSecondPresenter.View> implements
		SettingRetrieveSecondPresenter {
	/**
	 * Static join-point descriptors for toResetPwd, the error handler and the success handler, in
	 * that order; they stay null until the static block has run ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	private static JoinPoint.StaticPart ajc$tjp_2 = null;

	static {
		ajc$preClinit();
	}

	/**
	 * Builds each descriptor from the method name, declaring class, parameter types and names, and
	 * return type. It must run before any instance method, since every entry point hands one of
	 * these to Factory.makeJP.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory(
				"SettingRetrieveSecondPresenterImpl.java",
				SettingRetrieveSecondPresenterImpl.class);
		ajc$tjp_0 = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig(
								"1",
								"toResetPwd",
								"com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveSecondPresenterImpl",
								"java.lang.String:java.lang.String:int",
								"pwd:pwdRe:type", "", "void"), 25);
		ajc$tjp_1 = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig(
								"1010",
								"lambda$toResetPwd$1$SettingRetrieveSecondPresenterImpl",
								"com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveSecondPresenterImpl",
								"java.lang.Throwable", "errorModel",
								"java.lang.Exception", "void"), 56);
		ajc$tjp_2 = factory
				.makeSJP(
						"method-execution",
						factory.makeMethodSig(
								"1010",
								"lambda$toResetPwd$0$SettingRetrieveSecondPresenterImpl",
								"com.bravavik.newkabao.presentation.presenters.a_impl.mine.setting.SettingRetrieveSecondPresenterImpl",
								"com.bravavik.newkabao.domain.model.HttpResultBaseModel",
								"resultModel", "java.lang.Exception", "void"),
						51);
	}

	/**
	 * Success callback of the reset subscription; it goes through tjp_2 and its wrapper rather
	 * than calling the body directly.
	 */
	final void onResetPwdSuccess(HttpResultBaseModel resultModel)
			throws Exception {
		JoinPoint makeJP = Factory
				.makeJP(ajc$tjp_2, this, this, resultModel);
		lambda$toResetPwd$0_aroundBody2$advice(this, resultModel, makeJP,
				AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
	}

	final void onResetPwdError(Throwable errorModel) throws Exception {
		JoinPoint makeJP = Factory
				.makeJP(ajc$tjp_1, this, this, errorModel);
		lambda$toResetPwd$1_aroundBody4$advice(this, errorModel, makeJP,
				AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
	}

	@Override
	public void toResetPwd(String pwd, String pwdRe, int type) {
		// The int type is boxed into the argument array here and unboxed again by the wrapper with
		// Conversions.intValue before it reaches the body.
		JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this,
				new Object[] { pwd, pwdRe, Conversions.intObject(type) });
		toResetPwd_aroundBody0$advice(this, pwd, pwdRe, type, makeJP,
				AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) makeJP);
	}

	public SettingRetrieveSecondPresenterImpl(
			SettingRetrieveSecondPresenter.View view) {
		super(view);
	}

	private static final void toResetPwd_aroundBody0(
			SettingRetrieveSecondPresenterImpl this$0, String pwd,
			String pwdRe, int type, JoinPoint joinPoint) {
		// Checks run in this order and only the first failure is shown. For example, pwd "abc"
		// with an empty pwdRe reports the 8-16 character message, not the missing-confirmation
		// one.
		if (StringUtils.isEmpty(pwd)) {
			this$0.getView().showError("请输入密码");
		} else if (pwd.length() < 8) {
			this$0.getView().showError("请输入8-16位密码");
		} else if (StringUtils.isEmpty(pwdRe)) {
			this$0.getView().showError("请再次输入密码");
		} else if (!pwd.equals(pwdRe)) {
			// Reached only when both values are non-empty and pwd has at least 8 characters. The
			// comparison is exact and case-sensitive, so "abcdefgh" against "abcdefgH" stops here.
			this$0.getView().showError("两次密码输入不一致");
		} else {
			// Progress is shown before subscribing, and both result handlers hide it again.
			this$0.getView().showProgress("密码重置中");
			// Only pwd and type are sent; pwdRe serves only for the validation above.
			this$0.disposable = SettingCmd
					.settingResetPwd(pwd, type)
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
							resultModel -> this$0.onResetPwdSuccess(resultModel),
							errorModel -> this$0.onResetPwdError(errorModel));
			this$0.addDisposable(this$0.disposable);
		}
	}

	// Runs the body with the join point's arguments; any failure is logged and swallowed.
	private static final Object lambda$toResetPwd$0_aroundBody2$advice(
			SettingRetrieveSecondPresenterImpl this$0,
			HttpResultBaseModel resultModel, JoinPoint thisJoinPoint,
			AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
		Object result = null;
		try {
			// The argument is read from the join point, not from the resultModel parameter.
			lambda$toResetPwd$0_aroundBody2(this$0,
					(HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
			result = null;
		} catch (Throwable e) {
			// Only the exception message is logged, and the wrapper still returns null.
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	// Runs the body with the join point's arguments; any failure is logged and swallowed.
	private static final Object lambda$toResetPwd$1_aroundBody4$advice(
			SettingRetrieveSecondPresenterImpl this$0, Throwable errorModel,
			JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance,
			ProceedingJoinPoint joinPoint) {
		Object result = null;
		try {
			lambda$toResetPwd$1_aroundBody4(this$0,
					(Throwable) joinPoint.getArgs()[0], joinPoint);
			result = null;
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	// Runs the body with the join point's arguments; any failure is logged and swallowed.
	private static final Object toResetPwd_aroundBody0$advice(
			SettingRetrieveSecondPresenterImpl this$0, String pwd,
			String pwdRe, int type, JoinPoint thisJoinPoint,
			AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
		Object result = null;
		try {
			// args holds pwd, pwdRe and the boxed type, in the order toResetPwd placed them.
			Object[] args = joinPoint.getArgs();
			toResetPwd_aroundBody0(this$0, (String) args[0],
					(String) args[1], Conversions.intValue(args[2]),
					joinPoint);
			result = null;
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final void lambda$toResetPwd$0_aroundBody2(
			SettingRetrieveSecondPresenterImpl this$0,
			HttpResultBaseModel resultModel, JoinPoint joinPoint) {
		// The returned model's contents are not inspected, so any successful emission counts as a
		// completed reset.
		this$0.getView().hideProgress();
		this$0.getView().resetPwdSuc();
	}

	private static final void lambda$toResetPwd$1_aroundBody4(
			SettingRetrieveSecondPresenterImpl this$0, Throwable errorModel,
			JoinPoint joinPoint) {
		this$0.getView().hideProgress();
		// The error text comes from the base presenter's getErrorMessage for the received
		// Throwable.
		this$0.getView().showError(this$0.getErrorMessage(errorModel));
	}
}
