/*
 * Loads a user's profit records page by page and turns them into list cells grouped under month
 * headers. getProfitList fetches on an io thread and delivers on the main thread to
 * onProfitListLoaded, which hands the cells to the view and moves the pid cursor forward. The pid
 * and lastMonth fields persist across calls, so each call continues from the previous page, and a
 * page that starts in the same month adds no repeated header.
 */
package com.bravavik.newkabao.presentation.presenters.a_impl.mine.profit;

import com.bravavik.newkabao.domain.cmd.UserCmd;
import com.bravavik.newkabao.domain.model.HttpResultModel;
import com.bravavik.newkabao.domain.model.user.UserProfitListBean;
import com.bravavik.newkabao.presentation.BasePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.profit.ProfitInfoListPresenter;
import com.bravavik.newkabao.view.adapter.ItemViewFactory;
import com.bravavik.newkabao.view.cell.mine.profit.ProfitInfoCell;
import com.bravavik.newkabao.view.cell.mine.profit.ProfitTimeTitleCell;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class ProfitInfoListPresenterImpl extends BasePresenterImpl<ProfitInfoListPresenter.View> implements ProfitInfoListPresenter {

    /**
     * Paging cursor sent with each request: 0 for the first page, then the pid of the last record
     * received.
     */
    private int pid = 0;
    /**
     * Year-month prefix of the newest header, or empty until the first header is built.
     */
    private String lastMonth = "";

    public ProfitInfoListPresenterImpl(ProfitInfoListPresenter.View view) {
        super(view);
    }

    @Override
    public void getProfitList(ActivityBase activityBase) {
        // When offline, no request is made and the cursor is left unchanged.
        if (!NetworkUtil.isConnected()) {
            getView().showEmptyView(true, "网络异常");
        } else {
            disposable = UserCmd.getUserProfitList(String.valueOf(pid))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(resultModel -> onProfitListLoaded(activityBase, resultModel),
                            errorModel -> onProfitListError(errorModel));

            // Registered with the base presenter so the subscription can be disposed along with
            // it.
            addDisposable(disposable);
        }
    }

    private void onProfitListLoaded(ActivityBase activityBase, HttpResultModel resultModel) {
        if (resultModel.getRespData() != null && ((ArrayList) resultModel.getRespData()).size() > 0) {
            getView().hideEmptyView();
            getView().toShowList(dataToCell(activityBase, (ArrayList) resultModel.getRespData()));
            // The cursor advances only on a non-empty page, so after an error the same page is
            // requested again.
            pid = ((UserProfitListBean) ((ArrayList) resultModel.getRespData())
                    .get(((ArrayList) resultModel.getRespData()).size() - 1)).getPid();
        } else if (StringUtils.isEmpty(lastMonth)) {
            getView().showEmptyView(false, "暂无数据");
        } else {
            getView().showError("没有更多了");
            getView().hideEmptyView();
        }
    }

    private void onProfitListError(Throwable errorModel) {
        getView().showEmptyView(true, getErrorMessage(errorModel));
    }

    private ArrayList<ItemViewFactory> dataToCell(ActivityBase activityBase, ArrayList<UserProfitListBean> dateList) {
        ArrayList cellList = new ArrayList<ItemViewFactory>();
        for (UserProfitListBean userProfitListBean : dateList) {
            // A record whose date contains lastMonth joins the current group; otherwise a header
            // is added first, and splitMonth resets lastMonth to that record's month.
            if (!StringUtils.isEmpty(lastMonth) && userProfitListBean.getDate().contains(lastMonth)) {
                cellList.add(new ProfitInfoCell(activityBase, userProfitListBean));
            } else {
                cellList.add(new ProfitTimeTitleCell(activityBase, splitMonth(userProfitListBean.getDate())));
                cellList.add(new ProfitInfoCell(activityBase, userProfitListBean));
            }
        }

        return cellList;
    }

    /**
     * 截月
     */
    private String splitMonth(String date) {
        // Expects a date with at least two "-"-separated parts and builds the header text from the
        // first two, updating lastMonth as a side effect.
        String[] dates = date.split("-");
        lastMonth = dates[0] + "-" + dates[1];
        return dates[0] + "年" + dates[1] + "月";
    }

}
