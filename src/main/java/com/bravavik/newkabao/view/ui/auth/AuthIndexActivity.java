/*
 * Shows the merchant-activation progress screen. The intent extra "step" decides how many of the
 * three step rows and connector lines are visible. The session's certification level decides each
 * step button's label and whether it can be tapped. onResume re-applies those button states every
 * time the screen comes back to the front, so a certification or card added elsewhere shows up on
 * return. The certification button routes through DoTurnUtils and passes the reported code and
 * text to checkAuthResult. That method either shows a hint or opens AuthInfoActivity, carrying
 * step "1" forward.
 */
package com.bravavik.newkabao.view.ui.auth;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.ui.Config;
import com.bravavik.newkabao.view.utils.DoTurnUtils;
import com.bravavik.newkabao.view.utils.HintUtil;

public class AuthIndexActivity extends ActivityBase {

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvTip)
    TextView tvTip;
    @BindView(R.id.tvTitleStep)
    TextView tvTitleStep;
    @BindView(R.id.btnIdCertification)
    TextView btnIdCertification;
    @BindView(R.id.llFirstStep)
    LinearLayout llFirstStep;
    @BindView(R.id.btnAddCard)
    TextView btnAddCard;
    @BindView(R.id.llSecondStep)
    LinearLayout llSecondStep;
    @BindView(R.id.btnBind)
    TextView btnBind;
    @BindView(R.id.llThirdStep)
    LinearLayout llThirdStep;
    @BindView(R.id.tvTip1)
    TextView tvTip1;
    @BindView(R.id.tvTip2)
    TextView tvTip2;
    @BindView(R.id.imLine1)
    ImageView imLine1;
    @BindView(R.id.imLine2)
    ImageView imLine2;

    /**
     * Progress value copied from the intent. It stays empty when the extra is absent, which falls
     * to the default branch in doInitView and shows all three steps.
     */
    private String step = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_auth_index;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        // Copies the extra only when present, so step otherwise keeps its empty default.
        if (getIntent() != null) {
            if (getIntent().hasExtra("step"))
                step = getIntent().getStringExtra("step");
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("开通商户");
        // The third step's tip texts and button label depend on Config.IS_ZD: one variant asks to
        // bind a device, the other to choose an existing one.
        if (Config.IS_ZD) {
            tvTip1.setText("绑定刷卡设备");
            tvTip2.setText("关联刷卡设备进行绑定");
            btnBind.setText("去绑定");
        } else {
            tvTip1.setText("选择刷卡设备");
            tvTip2.setText("选择一种已有刷卡设备即可");
            btnBind.setText("去选择");
        }

        // Step "1" shows only the first row. "2" adds the second row and the first connector line.
        // "3" and any other value, including the empty default, show all rows and both lines.
        switch (step) {
            case "1"://进度1
                llFirstStep.setVisibility(View.VISIBLE);
                imLine1.setVisibility(View.GONE);
                imLine2.setVisibility(View.GONE);
                llSecondStep.setVisibility(View.GONE);
                llThirdStep.setVisibility(View.GONE);
                break;
            case "2": {//进度2
                llFirstStep.setVisibility(View.VISIBLE);
                llSecondStep.setVisibility(View.VISIBLE);
                imLine1.setVisibility(View.VISIBLE);
                imLine2.setVisibility(View.GONE);
                llThirdStep.setVisibility(View.GONE);
                break;
            }
            case "3":
                llFirstStep.setVisibility(View.VISIBLE);
                llSecondStep.setVisibility(View.VISIBLE);
                imLine1.setVisibility(View.VISIBLE);
                imLine2.setVisibility(View.VISIBLE);
                llThirdStep.setVisibility(View.VISIBLE);
                break;
            default://进度3
                llFirstStep.setVisibility(View.VISIBLE);
                llSecondStep.setVisibility(View.VISIBLE);
                imLine1.setVisibility(View.VISIBLE);
                imLine2.setVisibility(View.VISIBLE);
                llThirdStep.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    protected void doLoadData() {

    }

    @OnClick({R.id.btnLeft, R.id.btnIdCertification, R.id.btnAddCard, R.id.btnBind})
    public void onViewClicked(View view) {
        // All four buttons share this handler and are told apart by id. Disabled buttons never
        // reach it, because Android does not perform clicks on disabled views and onResume
        // disables steps not yet reachable.
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnIdCertification:
                // The callback is set on the shared DoTurnUtils instance before routing. Whatever
                // code and text it reports are logged and then handled by checkAuthResult.
                DoTurnUtils.getInstance().setCallBack((code, result) -> {
                    Logger.v("TAG", result);
                    checkAuthResult(code, result);
                }).doTurnActivity(this, "51SKB.URL:Auth_do");
                break;
            case R.id.btnAddCard:
                // Routes without a callback. The card state is picked up only when onResume reads
                // the session again.
                DoTurnUtils.getInstance().doTurnActivity(this, "51SKB.URL:Card_DebitAdd");
                break;
            case R.id.btnBind:
                Navigation.showMachineManageActivity(this);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Certification level "1" enables only adding a card, "2" only binding, and "3" disables
        // all three with done labels. Any other value enables only certification. Case "1" leaves
        // the add and bind labels as they were. A switch on a null String throws
        // NullPointerException, so this expects a non-null value.
        switch (Session.getUserCertification()) {
            case "1":
                btnIdCertification.setText("已认证");
                btnIdCertification.setEnabled(false);
                btnAddCard.setEnabled(true);
                btnBind.setEnabled(false);
                break;
            case "2":
                btnIdCertification.setText("已认证");
                btnIdCertification.setEnabled(false);
                btnAddCard.setText("已添加");
                btnAddCard.setEnabled(false);
                btnBind.setEnabled(true);
                break;
            case "3":
                btnIdCertification.setText("已认证");
                btnIdCertification.setEnabled(false);
                btnAddCard.setText("已添加");
                btnAddCard.setEnabled(false);
                btnBind.setText("已绑定");
                btnBind.setEnabled(false);
                break;
            default:
                btnIdCertification.setText("去认证");
                btnIdCertification.setEnabled(true);
                btnAddCard.setText("去添加");
                btnAddCard.setEnabled(false);
                btnBind.setText("去绑定");
                btnBind.setEnabled(false);
                break;
        }
    }

    /**
     * Codes -101 and -102 both show result as a hint, 101 passes result on to AuthInfoActivity,
     * and any other code is ignored. Example: with step "1", code 101 opens AuthInfoActivity with
     * step "1", whose doNext then only closes it instead of opening the debit-card screen.
     */
    private void checkAuthResult(int code, String result) {
        switch (code) {
            case -101:
                HintUtil.showHint(result);
                break;
            case -102:
                HintUtil.showHint(result);
                break;
            case 101:
                if ("1".equals(step)) {
                    Navigation.showAuthInfoActivity(this, result, "1");
                } else {
                    Navigation.showAuthInfoActivity(this, result);
                }
                break;
        }

    }
}
