/*
 * Loads the home screen's data and pushes it to the view: ad cards, payment-type buttons with
 * fees, the news-type summary, unread system notices, app config and headline news. Each public
 * method starts an RxJava request on the io scheduler and observes it on the Android main thread.
 * The subscribers are consumer objects, some built with this presenter and some shared as INSTANCE
 * singletons. The package-private and static handlers hold the result logic for those responses.
 * State shared across calls is the cached ad-list JSON in listJson, plus the disposable field that
 * every request overwrites and then hands to addDisposable.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.index;

import android.app.Activity;

import com.bravavik.newkabao.data.util.GsonUtil;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.cmd.AppCmd;
import com.bravavik.newkabao.domain.cmd.NewsCmd;
import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.AppConfigBean;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.index.IndexAdModel;
import com.bravavik.newkabao.domain.model.index.IndexBtnModel;
import com.bravavik.newkabao.domain.model.index.news.IndexNewsType;
import com.bravavik.newkabao.domain.model.index.news.NewsSystemCellBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.index.IndexPresenter;
import com.bravavik.newkabao.utlis.RxBus;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.cell.index.IndexContent10Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent11Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent1Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent2Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent3Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent4Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent5Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent6Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent7Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent8Cell;
import com.bravavik.newkabao.view.cell.index.IndexContent9Cell;
import com.bravavik.newkabao.view.utils.NetworkUtil;
import com.bravavik.newkabao.view.utils.NewsUtils;
import com.bravavik.newkabao.view.utils.StringFormatUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

//首页接口
//所有方法(含lambda)由AspectSafeMVP织入，异常只记录日志
public class IndexPresenterImpl extends BasePresenterImpl<IndexPresenter.View> implements IndexPresenter {

    /**
     * Gson string of the ad list last drawn from the Session cache. Only getAdList sets it, and
     * onAdListLoaded compares the server list against it to skip a redundant redraw.
     */
    private String listJson="";

    public IndexPresenterImpl(IndexPresenter.View view) {
        super(view);
    }

    //广告列表
    @Override
    public void getAdList(Activity activity) {
        // The offline check comes before the cache read, so no cached ads are drawn while offline;
        // only the empty view is shown.
        if (!NetworkUtil.isConnected()){
            getView().showEmptyView(true, "网络不可用");
            return;
        }
        // Cached cards are drawn at once so the screen is filled before the network answers. The
        // cache is also serialized so the later server result can be compared with it.
        List<IndexAdModel> list= Session.getIndexAdCard();//获取本地数据
        if (list!=null && list.size()>0){
            getView().toShowList(modelToCell(activity,list));
            listJson= GsonUtil.GsonString(list);
        }
        // The disposable field is overwritten for each request, but every subscription is passed
        // to addDisposable right after, so none is lost.
        disposable= AppCmd.getIndexAdList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AdListSuccessConsumer(this, activity), new AdListErrorConsumer(this));
        addDisposable(disposable);
    }

    final void onAdListLoaded(Activity activity, HttpResultModel resultModel) {
                    // The payload is cast to ArrayList, so a non-list response fails here. If the
                    // cache held three ads and the server returns the same three, the JSON strings
                    // match and neither the cache nor the list is touched. Any difference rewrites
                    // Session and redraws.
                    if (resultModel!=null && resultModel.getRespData()!=null && ((ArrayList) resultModel.getRespData()).size()>0){
                        getView().hideEmptyView();
                        if (!listJson.equals(GsonUtil.GsonString(resultModel.getRespData()))){
                            Session.setIndexAdCard((List) resultModel.getRespData());
                            getView().toShowList(modelToCell(activity,(List) resultModel.getRespData()));
                        }
                    }else {
                        // A null or empty response passes false to showEmptyView, while offline
                        // and request errors pass true.
                        getView().showError("返回数据有丢丢问题");
                        getView().showEmptyView(false, "暂无数据");
                    }
    }

    final void onAdListError(Throwable exception) {
                    getView().showEmptyView(true, "暂无数据");
                    getView().showError(getErrorMessage(exception));
    }

    //底部类别
    @Override
    public void getPayType() {
        // The button and fee requests are skipped when offline.
        if (!NetworkUtil.isConnected()){
            getView().showEmptyView(true, "网络不可用");
            return;
        }
        // zip pairs the first emission of the button request with that of the fee request and
        // emits only when both have answered. If either fails, the error consumer runs and the
        // buttons are hidden.
        disposable=Observable.zip(AppCmd.getIndexBtnList(), UserCmd.getUserFee(), PayTypeCombiner.INSTANCE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PayTypeSuccessConsumer(this), new PayTypeErrorConsumer(this));
        addDisposable(disposable);
    }

    /**
     * Mutates the button models in place and returns the same button list. Fees are attached only
     * when both lists are non-null and non-empty; otherwise buttons come back without fees, or
     * null if button data was null. For each button with a non-empty fee type, the first FeeBean
     * with an equal type supplies the formatted fee. For example, a button of type "A" against
     * fees [B, A] takes the second bean's fee.
     */
    static Object combinePayTypes(HttpResultModel indexBtnData, HttpResultModel feeData) {
            if (indexBtnData.getRespData() != null && ((ArrayList) indexBtnData.getRespData()).size() > 0
                    && feeData.getRespData() != null && ((ArrayList) feeData.getRespData()).size() > 0) {
                for (IndexBtnModel indexModel:(ArrayList<IndexBtnModel>)indexBtnData.getRespData()){
                    if (!StringUtils.isEmpty(indexModel.getFeeType())){
                        for (FeeBean feeBean:(ArrayList<FeeBean>)feeData.getRespData()){
                            if (indexModel.getFeeType().equals(feeBean.getType())){
                                indexModel.setPayFee(StringFormatUtil.showFeeFormat2("",feeBean));
                                break;
                            }
                        }
                    }
                }
            }
            return (ArrayList) indexBtnData.getRespData();
    }

    /**
     * A null result comes from combinePayTypes when the button list itself was null.
     */
    final void onPayTypesCombined(ArrayList result) {
                    if (result != null) {
                        getView().hideEmptyView();
                        getView().showPayTypeBtn(result);
                    } else {
                        getView().showError("返回数据有丢丢问题");
                        getView().showEmptyView(false, "暂无数据");
                        getView().hidePayTypeBtn();
                    }
    }

    final void onPayTypeError(Throwable errorModel) {
                    getView().showEmptyView(true, "暂无数据");
                    getView().showError(getErrorMessage(errorModel));
                    getView().hidePayTypeBtn();
    }

    /**
     * Applies the same null and empty checks as the ad handler, but shows the raw button list with
     * no fee formatting.
     */
    final void onPayTypeBtnListLoaded(HttpResultModel resultModel) {
                    if (resultModel!=null && resultModel.getRespData()!=null && ((ArrayList) resultModel.getRespData()).size()>0){
                        getView().hideEmptyView();
                        getView().showPayTypeBtn((ArrayList) resultModel.getRespData());
                    }else {
                        getView().showError("返回数据有丢丢问题");
                        getView().showEmptyView(false, "暂无数据");
                        getView().hidePayTypeBtn();
                    }
    }

    final void onPayTypeBtnListError(Throwable exception) {
                    getView().showEmptyView(true, "暂无数据");
                    getView().showError(getErrorMessage(exception));
                    getView().hidePayTypeBtn();
    }

    //消息类别
    @Override
    public void getNewsType() {
        // Two independent requests start here. Each one's disposable is registered before the
        // field is reused for the next.
        disposable=AppCmd.getIndexNewsType()
                .subscribeOn( Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(new GetNewsTypeSuccessConsumer(this), new GetNewsTypeErrorConsumer(this));
        addDisposable(disposable);
        // The system-notice subscribers are static singletons with no presenter reference. Their
        // result only drives an RxBus event, not a view update.
        disposable=NewsCmd.getSystemNews("0")
                .subscribeOn( Schedulers.io())
                .observeOn( AndroidSchedulers.mainThread())
                .subscribe(GetNewsTypeStaticConsumer.INSTANCE, NewsTypeErrorConsumer.INSTANCE);
        addDisposable(disposable);
    }

    final void onNewsTypeLoaded(HttpResultModel resultModel) {
        // There is no null check, so a null result or payload reaches the view unguarded or throws
        // here.
        getView().showNewsType((IndexNewsType) resultModel.getRespData());
    }

    final void onNewsTypeError(Throwable errorModel) {
        getView().hideNewsType();
    }

    /**
     * Posts code 100 on RxBus once if at least one notice is unread, and posts nothing for an
     * empty list or when all are read. With three notices where the second is unread, the loop
     * stops at the second and posts a single event.
     */
    static void onSystemNewsLoaded(HttpResultModel result) {
                    if (result.getRespData() != null && ((ArrayList) result.getRespData()).size() > 0) {
                        boolean hasAllRead = true;
                        for (NewsSystemCellBean news : (ArrayList<NewsSystemCellBean>) result.getRespData()) {
                            if (!NewsUtils.isSystemNewsRead(news.getDate(), news.getNoticeId())) {
                                hasAllRead = false;
                                break;
                            }
                        }
                        if (!hasAllRead) {
                            RxBus.getDefault().postWithCode(100, "");
                        }
                    }
    }

    /**
     * Failures of the system-notice request are ignored, so no event is posted.
     */
    static void onSystemNewsError(Throwable errorModel) {
    }

    //App配置信息
    @Override
    public void getAppConfig() {
        disposable=AppCmd.getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AppConfigSuccessConsumer(this), AppConfigErrorConsumer.INSTANCE);

        addDisposable(disposable);
    }

    /**
     * The config is stored in Session before the logo is shown, so other readers of Session see it
     * even if the view call fails.
     */
    final void onAppConfigLoaded(HttpResultModel resultModel) {
                    Session.setAppConfig((AppConfigBean) resultModel.getRespData());
                    getView().showTitleImg(((AppConfigBean) resultModel.getRespData()).getTitle_logo());
    }

    static void onAppConfigError(Throwable errorModel) {
    }

    //新闻头条
    @Override
    public void getIndexNews() {
        disposable= AppCmd.getIndexNews()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new IndexNewsSuccessConsumer(this), new IndexNewsErrorConsumer(this));
        addDisposable(disposable);
    }

    /**
     * At most two headlines are shown. With one item the second slot is null; with five items only
     * items 0 and 1 are used.
     */
    final void onIndexNewsLoaded(HttpResultModel resultModel) {
                    if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
                        if (((ArrayList) resultModel.getRespData()).size() == 1) {
                            getView().showNewsHeadline((NewsSystemCellBean) ((ArrayList) resultModel.getRespData()).get(0), null);
                        } else {
                            getView().showNewsHeadline((NewsSystemCellBean) ((ArrayList) resultModel.getRespData()).get(0),
                                    (NewsSystemCellBean) ((ArrayList) resultModel.getRespData()).get(1));
                        }
                    } else {
                        getView().hideNewsHeadline();
                    }
    }

    final void onIndexNewsError(Throwable errorModel) {
                    // The message from getErrorMessage is discarded, so no error text appears; the
                    // headline area is just hidden.
                    getErrorMessage(errorModel);
                    getView().hideNewsHeadline();
    }

    /**
     * Builds one cell per ad by its type, keeping the input order. Types outside 1 to 11 have no
     * case and are dropped, so the result can be shorter than adList: types [1, 12, 3] yield two
     * cells.
     */
    private ArrayList<ItemViewFactory> modelToCell(Activity activity, List<IndexAdModel> adList){
        ArrayList<ItemViewFactory> datas=new ArrayList<>();
        for (IndexAdModel infoModel:adList){
            switch (infoModel.getType()){
                case 1:
                    datas.add(new IndexContent1Cell(activity,infoModel));
                    break;
                case 2:
                    datas.add(new IndexContent2Cell(activity,infoModel));
                    break;
                case 3:
                    datas.add(new IndexContent3Cell(activity,infoModel));
                    break;
                case 4:
                    datas.add(new IndexContent4Cell(activity,infoModel));
                    break;
                case 5:
                    datas.add(new IndexContent5Cell(activity,infoModel));
                    break;
                case 6:
                    datas.add(new IndexContent6Cell(activity,infoModel));
                    break;
                case 7:
                    datas.add(new IndexContent7Cell(activity,infoModel));
                    break;
                case 8:
                    datas.add(new IndexContent8Cell(activity,infoModel));
                    break;
                case 9:
                    datas.add(new IndexContent9Cell(activity,infoModel));
                    break;
                case 10:
                    datas.add(new IndexContent10Cell(activity,infoModel));
                    break;
                case 11:
                    datas.add(new IndexContent11Cell(activity,infoModel));
                    break;
            }
        }
        return datas;
    }
}
