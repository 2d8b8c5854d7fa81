/*
 * Drives a withdrawal screen: it loads the user's main bank card and sends two kinds of withdrawal
 * requests, reporting each outcome to the view. Every entry point and every RxJava callback goes
 * through the same chain: a thin method builds an AspectJ join point, an advice method runs the
 * body inside a catch-all that logs through Logger, and a static do or handle method does the work
 * on the passed-in presenter. Requests run on the io scheduler, and results come back on the
 * Android main thread, where progress is hidden and the view is updated. Session is shared state:
 * the main card is read from it and written back to it, and a successful cash withdrawal rewrites
 * its stored profit.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine;

import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.CardCmd;
import com.bravavik.newkabao.domain.cmd.MineCmd;
import com.bravavik.newkabao.domain.model.HttpResultBaseModel;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.UserProfitBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.AssetsWithdrawPresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.utils.AspectSafeMVP;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Keeps no fields of its own apart from the static join point parts; the disposable field and
 * getErrorMessage come from BasePresenterImpl.
 */
public class AssetsWithdrawPresenterImpl extends BasePresenterImpl<AssetsWithdrawPresenter.View>
    implements AssetsWithdrawPresenter {

  public AssetsWithdrawPresenterImpl(View view) {
    super(view);
  }

  /**
   * Wraps doGetMainCard so that any exception thrown while starting the request is logged, not
   * passed to the caller.
   */
  @Override public void getMainCard() {
    JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this);
    getMainCardAdvice(this, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  // AspectSafeMVP around advice: runs the body and logs any failure instead of throwing
  private static final Object getMainCardAdvice(AssetsWithdrawPresenterImpl presenter,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      // The argument array is fetched but not used, because getMainCard takes no arguments.
      joinPoint.getArgs();
      doGetMainCard(presenter, joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Shows the cached card at once when it has a card number; otherwise it shows a progress
   * message. In both cases it still fetches a fresh card, so a cached card can be replaced when
   * the response arrives. When there is no network, it shows an error and starts no request.
   */
  private static final void doGetMainCard(AssetsWithdrawPresenterImpl presenter, JoinPoint joinPoint){
    if (!NetworkUtil.isConnected()){
      presenter.getView().showError(
          "网络不可用");
      return;
    }
    CardBean cardBean = Session.getMainCard();
    if (cardBean==null||StringUtils.isEmpty(cardBean.getCardno())){
      presenter.getView().showProgress("正在获取信息");
    }else {
      presenter.getView().showMainCard(cardBean);
    }
    // The request runs on the io scheduler and both callbacks run on the main thread, because they
    // touch the view.
    presenter.disposable = CardCmd.getMainCard()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(presenter::onMainCardResult, presenter::onMainCardError);
    // The disposable field only holds the latest request, so registering the subscription with
    // addDisposable lets the base class dispose of each one.
    presenter.addDisposable(presenter.disposable);
  }

  /**
   * Passes the result back through the advice. If the body throws, the advice returns null, and
   * Conversions.booleanValue turns null into false, so a failed check counts as invalid.
   */
  private boolean checkAmount(String amount) {
    JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, amount);
    return Conversions.booleanValue(
        checkAmountAdvice(this, amount, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point));
  }

  /**
   * Boxes the boolean so it fits the Object return type that all the advice methods share.
   */
  private static final Object checkAmountAdvice(AssetsWithdrawPresenterImpl presenter, String amount,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      result = Conversions.booleanObject(doCheckAmount(presenter, (String) joinPoint.getArgs()[0], joinPoint));
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Rejects an empty amount, an amount that cannot be parsed, and an amount that parses to exactly
   * zero, showing a different message for each. For example, "0.00" gives 0 and is rejected, "abc"
   * throws NumberFormatException and is rejected, and "12.5" is accepted.
   */
  private static final boolean doCheckAmount(AssetsWithdrawPresenterImpl presenter, String amount, JoinPoint joinPoint)
  {
    if (StringUtils.isEmpty(amount)) {
      presenter.getView().showError(
          "请输入金额");
      return false;
    }
    try {
      // The only value rule is the comparison with zero, so any other number Double accepts,
      // including one with an exponent such as "1e2", passes the check.
      if (Double.parseDouble(amount)==0) {
        presenter.getView().showError(
            "输入金额不能为0");
        return false;
      }
      return true;
    }catch (Exception e){
      presenter.getView().showError("金额输入有误");
      return false;
    }
  }

  /**
   * Success callback of the main card request. It is routed through the advice so that an error
   * while handling the response is only logged.
   */
  final void onMainCardResult(HttpResultModel<CardBean> cardBeanHttpResultModel) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, cardBeanHttpResultModel);
    onMainCardResultAdvice(this, cardBeanHttpResultModel, point, AspectSafeMVP.aspectOf(),
        (ProceedingJoinPoint) point);
  }

  @SuppressWarnings("unchecked")
  private static final Object onMainCardResultAdvice(AssetsWithdrawPresenterImpl presenter,
      HttpResultModel<CardBean> cardBeanHttpResultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance,
      ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleMainCardResult(presenter, (HttpResultModel<CardBean>) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Progress is hidden even when the cached card was shown and no progress was opened. The card is
   * cached and shown only when the response has data with a non-empty card number, so an empty
   * response leaves the current card and the cache as they were.
   */
  private static final void handleMainCardResult(AssetsWithdrawPresenterImpl presenter, HttpResultModel<CardBean> cardBeanHttpResultModel,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    if (cardBeanHttpResultModel.getRespData()!=null&&!StringUtils.isEmpty(cardBeanHttpResultModel.getRespData().getCardno()))
    {
      Session.setMainCard(cardBeanHttpResultModel.getRespData());
      presenter.getView().showMainCard(cardBeanHttpResultModel.getRespData());
    }
  }

  /**
   * Error callback of the main card request, wrapped in the same logging advice as the success
   * path.
   */
  final void onMainCardError(Throwable throwable) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, throwable);
    onMainCardErrorAdvice(this, throwable, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object onMainCardErrorAdvice(AssetsWithdrawPresenterImpl presenter, Throwable throwable,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleMainCardError(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Only hides progress; the message built by getErrorMessage is not passed to the view here,
   * unlike the withdrawal error handlers.
   */
  private static final void handleMainCardError(AssetsWithdrawPresenterImpl presenter, Throwable throwable,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    presenter.getErrorMessage(throwable);
  }

  /**
   * Success callback for toWithdraw; the response body is not inspected.
   */
  final void onWithdrawResult(HttpResultBaseModel resultModel) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_4, this, this, resultModel);
    onWithdrawResultAdvice(this, resultModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object onWithdrawResultAdvice(AssetsWithdrawPresenterImpl presenter,
      HttpResultBaseModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance,
      ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleWithdrawResult(presenter, (HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Any successful emission is treated as a completed withdrawal, whatever resultModel contains.
   */
  private static final void handleWithdrawResult(AssetsWithdrawPresenterImpl presenter, HttpResultBaseModel resultModel,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    presenter.getView().withdrawSuc();
  }

  /**
   * Error callback for toWithdraw, routed through the logging advice.
   */
  final void onWithdrawError(Throwable throwable) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_5, this, this, throwable);
    onWithdrawErrorAdvice(this, throwable, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object onWithdrawErrorAdvice(AssetsWithdrawPresenterImpl presenter, Throwable throwable,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleWithdrawError(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Closes the progress that doToWithdraw opened, then shows the text that getErrorMessage derives
   * from the throwable.
   */
  private static final void handleWithdrawError(AssetsWithdrawPresenterImpl presenter, Throwable throwable,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    presenter.getView().showError(presenter.getErrorMessage(throwable));
  }

  /**
   * Success callback for toWithdrawCash; unlike onWithdrawResult, it also changes the cached
   * profit.
   */
  final void onWithdrawCashResult(HttpResultBaseModel resultModel) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_6, this, this, resultModel);
    onWithdrawCashResultAdvice(this, resultModel, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object onWithdrawCashResultAdvice(AssetsWithdrawPresenterImpl presenter,
      HttpResultBaseModel resultModel, JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance,
      ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleWithdrawCashResult(presenter, (HttpResultBaseModel) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  private static final void handleWithdrawCashResult(AssetsWithdrawPresenterImpl presenter, HttpResultBaseModel resultModel,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    presenter.getView().withdrawSuc();
    //提现成功,设置本地余额
    UserProfitBean userProfitBean=Session.getUserProfit();
    // The whole cached profit is set to "0.00", not reduced by the amount withdrawn. For example,
    // withdrawing "50" from a cached profit of "120.00" leaves "0.00".
    userProfitBean.setProfit("0.00");
    Session.setUserProfit(userProfitBean);
  }

  /**
   * Error callback for toWithdrawCash; it leaves the cached profit unchanged.
   */
  final void onWithdrawCashError(Throwable throwable) throws Exception {
    JoinPoint point = Factory.makeJP(ajc$tjp_7, this, this, throwable);
    onWithdrawCashErrorAdvice(this, throwable, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object onWithdrawCashErrorAdvice(AssetsWithdrawPresenterImpl presenter, Throwable throwable,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      handleWithdrawCashError(presenter, (Throwable) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Shows the same kind of error as handleWithdrawError, so both withdrawal types report failures
   * the same way.
   */
  private static final void handleWithdrawCashError(AssetsWithdrawPresenterImpl presenter, Throwable throwable,JoinPoint joinPoint){
    presenter.getView().hideProgress();
    presenter.getView().showError(presenter.getErrorMessage(throwable));
  }

  static {
    // Fills the join point static parts when the class loads, before any wrapped method can run.
    // The fields are declared further down but have no initializers, so the values set here are
    // kept.
    ajc$preClinit();
  }

  /**
   * Starts a toWithdraw request through the logging advice; the outcome arrives later through
   * onWithdrawResult or onWithdrawError.
   */
  @Override public void toWithdraw(String amount) {
    JoinPoint point = Factory.makeJP(ajc$tjp_8, this, this, amount);
    toWithdrawAdvice(this, amount, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object toWithdrawAdvice(AssetsWithdrawPresenterImpl presenter, String amount,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      doToWithdraw(presenter, (String) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Runs its checks in a fixed order: network first, then the amount, and only then the progress
   * message and the request. A rejected amount therefore never shows progress, and the error
   * callbacks can always hide what was shown.
   */
  private static final void doToWithdraw(AssetsWithdrawPresenterImpl presenter, String amount, JoinPoint joinPoint){
    if (!NetworkUtil.isConnected()){
      presenter.getView().showError(
          "网络不可用");
      return;
    }
    // checkAmount has already shown the reason for the rejection, so this line only stops.
    if (!presenter.checkAmount(amount))return;
    presenter.getView().showProgress("请稍后");
    // The amount string is sent as the user entered it, without the parsed double.
    presenter.disposable = MineCmd.toWithdraw(amount)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(presenter::onWithdrawResult, presenter::onWithdrawError);
    presenter.addDisposable(presenter.disposable);
  }

  /**
   * Same flow as toWithdraw, but through MineCmd.toWithdrawCash and the cash callbacks, which
   * update the cached profit on success.
   */
  @Override public void toWithdrawCash(String amount) {
    JoinPoint point = Factory.makeJP(ajc$tjp_9, this, this, amount);
    toWithdrawCashAdvice(this, amount, point, AspectSafeMVP.aspectOf(), (ProceedingJoinPoint) point);
  }

  private static final Object toWithdrawCashAdvice(AssetsWithdrawPresenterImpl presenter, String amount,
      JoinPoint thisJoinPoint, AspectSafeMVP aspectInstance, ProceedingJoinPoint joinPoint) {
    Object result = null;
    try {
      doToWithdrawCash(presenter, (String) joinPoint.getArgs()[0], joinPoint);
      result = null;
    } catch (Throwable e) {
      Logger.e("AspectSafeMVP", e.getMessage());
    }
    return result;
  }

  /**
   * Guards the request in the same order as doToWithdraw: network, amount, then progress and the
   * request.
   */
  private static final void doToWithdrawCash(AssetsWithdrawPresenterImpl presenter, String amount, JoinPoint joinPoint){
    if (!NetworkUtil.isConnected()){
      presenter.getView().showError(
          "网络不可用");
      return;
    }
    if (!presenter.checkAmount(amount))return;
    presenter.getView().showProgress("请稍后");
    presenter.disposable = MineCmd.toWithdrawCash(amount)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(presenter::onWithdrawCashResult, presenter::onWithdrawCashError);
    presenter.addDisposable(presenter.disposable);
  }

  /**
   * Each static part identifies one join point: 0 getMainCard, 1 checkAmount, 2 and 3 the main
   * card callbacks, 4 and 5 the toWithdraw callbacks, 6 and 7 the toWithdrawCash callbacks, 8
   * toWithdraw, 9 toWithdrawCash.
   */
  private static JoinPoint.StaticPart ajc$tjp_3;

  private static JoinPoint.StaticPart ajc$tjp_1;

  private static JoinPoint.StaticPart ajc$tjp_7;

  private static JoinPoint.StaticPart ajc$tjp_2;

  private static JoinPoint.StaticPart ajc$tjp_5;

  private static JoinPoint.StaticPart ajc$tjp_9;

  private static JoinPoint.StaticPart ajc$tjp_6;

  private static JoinPoint.StaticPart ajc$tjp_0;

  private static JoinPoint.StaticPart ajc$tjp_4;

  private static JoinPoint.StaticPart ajc$tjp_8;

  /**
   * Builds every static part from one Factory tied to this class. Each part records the kind of
   * join point and a method signature given as strings: modifiers, name, declaring type, parameter
   * types, parameter names, exceptions and return type.
   */
  private static final void ajc$preClinit() {
    Factory factory = new Factory("AssetsWithdrawPresenterImpl.java", AssetsWithdrawPresenterImpl.class);
    ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "getMainCard", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "", "", "", "void"), 28);
    ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toWithdraw", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.String", "amount", "", "void"), 69);
    ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "toWithdrawCash", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.String", "amount", "", "void"), 103);
    ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "checkAmount", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.String", "amount", "", "boolean"), 140);
    // The callback parts are described by lambda method signatures, with the parameter named
    // errorModel or resultModel, not by the names of the methods that create these join points.
    ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toWithdrawCash$5$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 126);
    ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toWithdrawCash$4$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 118);
    ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toWithdraw$3$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 88);
    ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$toWithdraw$2$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultBaseModel", "resultModel", "java.lang.Exception", "void"), 84);
    ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getMainCard$1$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "java.lang.Throwable", "errorModel", "java.lang.Exception", "void"), 55);
    ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1010", "lambda$getMainCard$0$AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.presentation.presenters.a_impl.mine.AssetsWithdrawPresenterImpl", "com.bravavik.newkabao.domain.model.HttpResultModel", "resultModel", "java.lang.Exception", "void"), 47);
  }
}
