/*
 * Offers a share button for a promotion link. doLoadData requests share info, and
 * getSharePromotionInfoSuc stores whatever bean it receives. Confirm builds a ShareDialog from the
 * stored bean on first use and shows it, while back finishes the activity. onDestroy dismisses a
 * dialog that is still showing and drops the reference.
 */
package com.bravavik.newkabao.view.ui.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.promotion.PromotionShareLinkBean;
import com.bravavik.newkabao.presentation.presenters.a_impl.promotion.PromotionSharePresenterImpl;
import com.bravavik.newkabao.presentation.presenters.promotion.PromotionSharePresenter;
import com.bravavik.newkabao.view.dialog.ShareDialog;
import com.bravavik.newkabao.view.ui.ActivityBase;

/**
 * 注册邀请
 */
public class PromotionShareActivity extends ActivityBase<PromotionSharePresenter> implements PromotionSharePresenter.View {

    public static final String TAG = "Promotion_Share";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Built from the bean held at the first confirm click and reused for every later click.
     */
    private ShareDialog shareDialog;
    /**
     * Stored as received, with no check on its link, and null until the callback runs.
     */
    private PromotionShareLinkBean shareLinkBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_share;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }


    @Override
    protected PromotionSharePresenter getPresenter() {
        return new PromotionSharePresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("注册邀请");
    }

    @Override
    protected void doLoadData() {
        _present.getSharePromotionInfo();
    }



    private void showShareDialog() {
        // Before the callback arrives, or after it delivered null, confirm does nothing.
        if (shareLinkBean != null) {
            if (shareDialog == null)
                shareDialog = new ShareDialog(this, shareLinkBean.getTitle(), shareLinkBean.getDesc(),shareLinkBean.getLink(),shareLinkBean.getIco());
            shareDialog.show();
        }
    }

    @OnClick({R.id.btnConfirm, R.id.btnLeft})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirm:
                showShareDialog();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the activity goes away so its window is not
        // left attached, and the field is cleared so the dialog's reference to this activity is
        // dropped.
        if(shareDialog !=null&& shareDialog.isShowing())
            shareDialog.dismiss();
        shareDialog=null;
    }

    @Override
    public void getSharePromotionInfoSuc(PromotionShareLinkBean shareLinkBean) {
        // Replaces any earlier bean, but a dialog already built keeps the values it was created
        // with.
        this.shareLinkBean=shareLinkBean;
    }
}
