/*
 * Confirmation screen for binding one device: it reads a ksn and a type from the launching intent,
 * shows the ksn, and when the confirm button is pressed it asks the presenter to bind that type
 * and ksn. The presenter answers through doNext.
 */
package com.bravavik.newkabao.view.ui.mine.machine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.a_impl.mine.machine.MachineBindConfirmPresenterImpl;
import com.bravavik.newkabao.presentation.presenters.mine.machine.MachineBindConfirmPresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.HintUtil;

import org.apache.commons.lang.StringUtils;

//绑定确认页
public class MachineBindConfirmActivity extends ActivityBase<MachineBindConfirmPresenter> implements MachineBindConfirmPresenter.View {


    @BindView(R.id.btnLeft)
    ImageView btnLeft;//返回
    @BindView(R.id.tvTitle)
    TextView tvTitle;//标题
    @BindView(R.id.tvKsn)
    TextView tvKsn;//ksn
    @BindView(R.id.btnConfirmSolid)
    TextView btnConfirmSolid;//按钮

    /**
     * Both values come from intent extras. ksn is required. type stays null when the "type" extra
     * is absent, and it is passed to the presenter as is.
     */
    private String ksn,type;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_machine_bind_confirm;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent() != null) {
            if (getIntent().hasExtra("ksn")) {
                ksn = getIntent().getStringExtra("ksn");
            }
            if (getIntent() != null && getIntent().hasExtra("type")) {
                type = getIntent().getStringExtra("type");
            }
        }

        // StringUtils.isEmpty treats null and "" alike, so a missing or blank ksn shows the hint
        // and closes the page.
        if (StringUtils.isEmpty(ksn)) {
            HintUtil.showHint("数据错误");
            finish();
        }
    }

    @Override
    protected MachineBindConfirmPresenter getPresenter() {
        return new MachineBindConfirmPresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("绑定设备");
        tvKsn.setText(ksn);
        btnConfirmSolid.setText("绑定");
    }

    @Override
    protected void doLoadData() {

    }


    @OnClick({R.id.btnLeft, R.id.btnConfirmSolid})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnConfirmSolid:
                // The argument order is type first, then ksn.
                _present.toBindMachine(type,ksn);
                break;
            default:
                break;
        }
    }

    @Override
    public void doNext() {
        ActivityManagerUtil.finishAllWithOutHome();
    }
}
