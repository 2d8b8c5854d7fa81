/*
 * Drives a card-swipe payment over a Bluetooth card reader: it finds nearby readers, connects to
 * one through a MachineApi, reads the card, collects the PIN and submits the payment, passing each
 * outcome to the view. Every public method, and each of the two payment callbacks, builds an
 * AspectJ JoinPoint and hands it to a matching Advice method. That method pulls the arguments back
 * out of the join point, runs the Body method that does the work, and logs any Throwable instead
 * of letting it reach the caller. All reader calls go through the static api field, which
 * initMachine assigns, so initMachine has to run before connecting, swiping, PIN entry or closing.
 * toPay sends the payment request on an IO thread and delivers the result on the Android main
 * thread, and destroy stops the Bluetooth search and releases the reader.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.TranCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.tran.SwipeTransReturnModel;
import com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean;
import com.bravavik.newkabao.domain.model.swip.MachineCardModel;
import com.bravavik.newkabao.domain.model.swip.MachineModel;
import com.bravavik.newkabao.domain.utils.BluetoothSearchUtils;
import com.bravavik.newkabao.domain.zmMachineApi.MachineApi;
import com.bravavik.newkabao.domain.zmMachineApi.MachineFactory;
import com.bravavik.newkabao.domain.zmMachineApi.MachineListener;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.swipe.SwipeBtConnectPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description - 刷卡，提交参数
 */

public class SwipeBtConnectPresenterImpl extends BasePresenterImpl<SwipeBtConnectPresenter.View> implements SwipeBtConnectPresenter, BluetoothSearchUtils.BluetoothDeviceListener {
	/**
	 * Static join point descriptors, one per wrapped method, each naming that method's signature;
	 * they start null and are filled once by ajc$preClinit when the class is initialised.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
	private static JoinPoint.StaticPart ajc$tjp_1 = null;
	private static JoinPoint.StaticPart ajc$tjp_10 = null;
	private static JoinPoint.StaticPart ajc$tjp_11 = null;
	private static JoinPoint.StaticPart ajc$tjp_12 = null;
	private static JoinPoint.StaticPart ajc$tjp_13 = null;
	private static JoinPoint.StaticPart ajc$tjp_2 = null;
	private static JoinPoint.StaticPart ajc$tjp_3 = null;
	private static JoinPoint.StaticPart ajc$tjp_4 = null;
	private static JoinPoint.StaticPart ajc$tjp_5 = null;
	private static JoinPoint.StaticPart ajc$tjp_6 = null;
	private static JoinPoint.StaticPart ajc$tjp_7 = null;
	private static JoinPoint.StaticPart ajc$tjp_8 = null;
	private static JoinPoint.StaticPart ajc$tjp_9 = null;
	/**
	 * Reader driver shared by every instance of this presenter, because it is static; initMachine
	 * replaces it on each call, and all later reader operations use whatever instance was stored
	 * last.
	 */
	public static MachineApi api;

	static {
		// Runs before any instance exists, so every descriptor is set by the time a public method
		// calls Factory.makeJP; a null descriptor there would break join point creation.
		ajc$preClinit();
	}

	private static void ajc$preClinit() {
		Factory factory = new Factory("SwipeBtConnectPresenterImpl.java", SwipeBtConnectPresenterImpl.class);
		// The argument type and name lists are colon-separated and must match the order in which
		// the wrapper passes arguments into the Object array, which the Advice methods later index
		// as _args[0], _args[1] and so on.
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "initMachine", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.view.ui.ActivityBase:java.lang.String:com.bravavik.newkabao.domain.zmMachineApi.MachineListener", "activityBase:type:listener", "", "void"), 40);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "searchBtAddress", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "", "", "", "void"), 52);
		ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "result", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "java.util.ArrayList", "devices", "", "void"), 152);
		ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "destroy", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "", "", "", "void"), 160);
		// tjp_12 and tjp_13 describe the two toPay callbacks; onPayError uses tjp_12 and
		// onPaySuccess uses tjp_13.
		ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toPay$1$SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 137);
		ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toPay$0$SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 132);
		ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "stopSearchBtAddress", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "", "", "", "void"), 70);
		ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toConnectMachine", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.domain.model.swip.BluetoothDeviceBean", "deviceBean", "", "void"), 76);
		ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toGetMachineInfo", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "", "", "", "void"), 82);
		ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toGetCardInfo", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "java.lang.String", "amount", "", "void"), 90);
		ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checkMachineType", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.domain.model.swip.MachineCardModel", "cardModel", "", "void"), 98);
		ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toEntryPwd", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.domain.model.swip.MachineCardModel", "cardModel", "", "void"), 110);
		ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "closeMachine", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "", "", "", "void"), 115);
		ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toPay", "com.bravavik.newkabao.presentation.presenters.a_impl.index.swipe.SwipeBtConnectPresenterImpl", "com.bravavik.newkabao.domain.model.swip.MachineModel:com.bravavik.newkabao.domain.model.swip.MachineCardModel:java.lang.String:java.lang.String:java.lang.String", "machineModel:cardModel:amount:mainCardNum:type", "", "void"), 121);
	}

	@Override
	public void checkMachineType(MachineCardModel cardModel) {
		// The card model is packed into the join point here and read back from getArgs in the
		// advice, so the Body receives the value taken from the join point rather than the
		// wrapper's parameter.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_6, this, this, cardModel);
		checkMachineTypeAdvice(this, cardModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void closeMachine() {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_8, this, this);
		closeMachineAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void destroy() {
		// Like every wrapper, returns normally even when the cleanup throws, because destroyAdvice
		// logs the Throwable.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_11, this, this);
		destroyAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void initMachine(ActivityBase activityBase, String type, MachineListener listener) {
		// Three arguments need the explicit Object array form; _args[0] to _args[2] in
		// initMachineAdvice rely on this exact order: activity, type, listener.
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{activityBase, type, listener});
		initMachineAdvice(this, activityBase, type, listener, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Package-visible and final, so the toPay subscriber lambdas can call it; it goes through the
	 * same logging wrapper as the public methods.
	 */
	final void onPaySuccess(HttpResultModel resultModel) throws Exception {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_13, this, this, resultModel);
		onPaySuccessAdvice(this, resultModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	final void onPayError(Throwable errorModel) throws Exception {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_12, this, this, errorModel);
		onPayErrorAdvice(this, errorModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void result(ArrayList<BluetoothDeviceBean> devices) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_10, this, this, devices);
		resultAdvice(this, devices, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void searchBtAddress() {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
		searchBtAddressAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void stopSearchBtAddress() {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this);
		stopSearchBtAddressAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void toConnectMachine(BluetoothDeviceBean deviceBean) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_3, this, this, deviceBean);
		toConnectMachineAdvice(this, deviceBean, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void toEntryPwd(MachineCardModel cardModel) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_7, this, this, cardModel);
		toEntryPwdAdvice(this, cardModel, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void toGetCardInfo(String amount) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_5, this, this, amount);
		toGetCardInfoAdvice(this, amount, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void toGetMachineInfo() {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_4, this, this);
		toGetMachineInfoAdvice(this, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	@Override
	public void toPay(MachineModel machineModel, MachineCardModel cardModel, String amount, String mainCardNum, String type) {
		JoinPoint joinPoint = Factory.makeJP(ajc$tjp_9, this, this, new Object[]{machineModel, cardModel, amount, mainCardNum, type});
		toPayAdvice(this, machineModel, cardModel, amount, mainCardNum, type, joinPoint, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) joinPoint);
	}

	/**
	 * Hands the view to the base presenter, which getView later returns in every Body method.
	 */
	public SwipeBtConnectPresenterImpl(SwipeBtConnectPresenter.View mView) {
		super(mView);
	}

	/**
	 * Picks the driver for the given reader type and starts it with the caller's listener, so
	 * reader events go to that listener rather than to this presenter.
	 */
	private static final void initMachineBody(SwipeBtConnectPresenterImpl presenter, ActivityBase activityBase, String type, MachineListener listener, JoinPoint joinPoint) {
		try {
			// If machineMatch or initMachine throws a RuntimeException, the error text goes to the
			// view. Any other Throwable skips this catch and is only logged by initMachineAdvice.
			api = MachineFactory.getInstance().machineMatch(type);
			api.initMachine(activityBase, 101, listener);
		} catch (RuntimeException e) {
			presenter.getView().showError(e.getMessage());
		}
	}

	/**
	 * Each Advice method follows one pattern: read the arguments from the proceeding join point,
	 * cast them back to their declared types, run the Body, and swallow any Throwable after
	 * logging its message under the tag AspectSafeMVP. The result is always null and callers
	 * ignore it.
	 */
	private static final Object checkMachineTypeAdvice(SwipeBtConnectPresenterImpl presenter, MachineCardModel cardModel, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			checkMachineTypeBody(presenter, (MachineCardModel) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			// Only the message is logged, so a failure such as a null api in a Body ends quietly
			// here and the view is not notified.
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object closeMachineAdvice(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			// The argument array is fetched but unused, since this method takes no arguments.
			proceedingJoinPoint.getArgs();
			closeMachineBody(presenter, proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object destroyAdvice(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			proceedingJoinPoint.getArgs();
			// Unlike the other Bodies, destroyBody is an instance method, because it has to call
			// super.destroy.
			presenter.destroyBody(proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object initMachineAdvice(SwipeBtConnectPresenterImpl presenter, ActivityBase activityBase, String type, MachineListener listener, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			initMachineBody(presenter, (ActivityBase) _args[0], (String) _args[1], (MachineListener) _args[2], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object onPaySuccessAdvice(SwipeBtConnectPresenterImpl presenter, HttpResultModel resultModel, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			onPaySuccessBody(presenter, (HttpResultModel) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object onPayErrorAdvice(SwipeBtConnectPresenterImpl presenter, Throwable errorModel, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			onPayErrorBody(presenter, (Throwable) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	/**
	 * The raw ArrayList matches the untyped list in the descriptor; the device beans pass through
	 * unchecked to the view.
	 */
	private static final Object resultAdvice(SwipeBtConnectPresenterImpl presenter, ArrayList devices, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			resultBody(presenter, (ArrayList) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object searchBtAddressAdvice(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			proceedingJoinPoint.getArgs();
			searchBtAddressBody(presenter, proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object stopSearchBtAddressAdvice(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			proceedingJoinPoint.getArgs();
			stopSearchBtAddressBody(presenter, proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object toConnectMachineAdvice(SwipeBtConnectPresenterImpl presenter, BluetoothDeviceBean deviceBean, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			toConnectMachineBody(presenter, (BluetoothDeviceBean) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object toEntryPwdAdvice(SwipeBtConnectPresenterImpl presenter, MachineCardModel cardModel, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			toEntryPwdBody(presenter, (MachineCardModel) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object toGetCardInfoAdvice(SwipeBtConnectPresenterImpl presenter, String amount, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			toGetCardInfoBody(presenter, (String) _args[0], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object toGetMachineInfoAdvice(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			proceedingJoinPoint.getArgs();
			toGetMachineInfoBody(presenter, proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final Object toPayAdvice(SwipeBtConnectPresenterImpl presenter, MachineModel machineModel, MachineCardModel cardModel, String amount, String mainCardNum, String type, JoinPoint joinPoint, AspectSafeMVP aspectSafeMVP, ProceedingJoinPoint proceedingJoinPoint) {
		Object result = null;
		try {
			Object[] _args = proceedingJoinPoint.getArgs();
			// Five values are read back in descriptor order: machine model, card model, amount,
			// main card number, type; swapping any two String positions would compile but send
			// wrong fields to TranCmd.swipePay.
			toPayBody(presenter, (MachineModel) _args[0], (MachineCardModel) _args[1], (String) _args[2], (String) _args[3], (String) _args[4], proceedingJoinPoint);
		} catch (Throwable e) {
			Logger.e("AspectSafeMVP", e.getMessage());
		}
		return result;
	}

	private static final void searchBtAddressBody(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint) {
		// the Bluetooth state is queried but the search below runs either way
		if (!BluetoothSearchUtils.getInstance().isBlueToothEnable()) {
		}
		// Searches only when no saved Bluetooth info exists, its type is empty, or the current
		// device type differs from the saved one. Example: saved type "A" with device type "A"
		// skips the search, while device type "B" starts it. The presenter is set as listener
		// before startSearch, so results arrive through result().
		if (Session.getBTInfo() == null || StringUtils.isEmpty(Session.getBTInfo().getType()) || !Session.getDeviceType().equals(Session.getBTInfo().getType())) {
			BluetoothSearchUtils.getInstance().setListener(presenter).startSearch();
		}
	}

	private static final void stopSearchBtAddressBody(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint) {
		// Stops the search on the shared BluetoothSearchUtils instance; the listener set in
		// searchBtAddressBody is not cleared here.
		BluetoothSearchUtils.getInstance().stopSearch();
	}

	private static final void toConnectMachineBody(SwipeBtConnectPresenterImpl presenter, BluetoothDeviceBean deviceBean, JoinPoint joinPoint) {
		// Connects by the device's address on the driver chosen in initMachine; with no prior
		// initMachine, api is null and the advice only logs the failure.
		api.connectDev(deviceBean.getAddress());
	}

	private static final void toGetMachineInfoBody(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint) {
		// Calls the driver's pushMainKey with no arguments; any result comes back through the
		// listener given to initMachine.
		api.pushMainKey();
	}

	private static final void toGetCardInfoBody(SwipeBtConnectPresenterImpl presenter, String amount, JoinPoint joinPoint) {
		// doSwipCard takes no arguments, so the amount is handed to the driver through its amount
		// field before the swipe starts.
		api.amount = amount;
		api.doSwipCard();
	}

	private static final void checkMachineTypeBody(SwipeBtConnectPresenterImpl presenter, MachineCardModel cardModel, JoinPoint joinPoint) {
		// Readers that report a keyboard take the PIN on the device itself; the others get an
		// in-app PIN dialog. The keyboard branch calls the public toEntryPwd, so it passes through
		// the logging wrapper a second time.
		if (api.hasKeyboard) {
			presenter.toEntryPwd(cardModel);
		} else {
			presenter.getView().showPwdInputDialog(cardModel);
		}
	}

	private static final void toEntryPwdBody(SwipeBtConnectPresenterImpl presenter, MachineCardModel cardModel, JoinPoint joinPoint) {
		// Passes the whole card model to the driver, which takes the PIN for that card.
		api.enterPin(cardModel);
	}

	private static final void closeMachineBody(SwipeBtConnectPresenterImpl presenter, JoinPoint joinPoint) {
		// Disconnect comes before close, the same order destroyBody uses; there is no null check
		// here, unlike in destroyBody.
		api.disConnect();
		api.closeDev();
	}

	private static final void toPayBody(SwipeBtConnectPresenterImpl presenter, MachineModel machineModel, MachineCardModel cardModel, String amount, String mainCardNum, String type, JoinPoint joinPoint) {
		// Stops before any progress indicator is shown, so an offline attempt never leaves a
		// spinner open.
		if (!NetworkUtil.isConnected()) {
			presenter.getView().showError("网络异常");
			return;
		}
		presenter.getView().showProgress("交易中");
		// The request runs on the IO scheduler and both callbacks run on the main thread, so they
		// can update the view. The disposable is kept in a field and also passed to addDisposable,
		// so the base presenter holds the subscription.
		presenter.disposable = TranCmd.swipePay(machineModel, cardModel, amount, mainCardNum, type).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
				resultModel -> presenter.onPaySuccess((HttpResultModel) resultModel),
				errorModel -> presenter.onPayError((Throwable) errorModel));
		presenter.addDisposable(presenter.disposable);
	}

	private static final void onPaySuccessBody(SwipeBtConnectPresenterImpl presenter, HttpResultModel resultModel, JoinPoint joinPoint) {
		// The progress indicator is hidden before the cast, so it closes even if getRespData is
		// not a SwipeTransReturnModel; in that case the ClassCastException is only logged by the
		// advice and tranSuc is never called.
		presenter.getView().hideProgress();
		presenter.getView().tranSuc((SwipeTransReturnModel) resultModel.getRespData());
	}

	private static final void onPayErrorBody(SwipeBtConnectPresenterImpl presenter, Throwable errorModel, JoinPoint joinPoint) {
		presenter.getView().hideProgress();
		// A failed payment turns the Throwable into a message through the base presenter's
		// getErrorMessage and hands it to toFinish.
		presenter.getView().toFinish(presenter.getErrorMessage(errorModel));
	}

	private static final void resultBody(SwipeBtConnectPresenterImpl presenter, ArrayList devices, JoinPoint joinPoint) {
		// Shows the found devices for the user to choose from; the chosen bean is what
		// toConnectMachine later takes an address from.
		presenter.getView().showBtAddressDialog(devices);
	}

	private void destroyBody(JoinPoint joinPoint) {
		// Base cleanup runs first, then the Bluetooth search helper is torn down, then the reader
		// if one was set up. The null check lets destroy run even when initMachine never
		// succeeded. api keeps its value afterwards, so another presenter would see the closed
		// driver until initMachine runs again.
		super.destroy();
		BluetoothSearchUtils.getInstance().onDestroy();
		if (api != null) {
			api.disConnect();
			api.closeDev();
		}
	}
}
