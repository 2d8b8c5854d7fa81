/*
 * Shows a signature image. If the launching Intent has a type extra, signUrl is loaded as a
 * network address; otherwise it is read as a local file path.
 */
package com.bravavik.newkabao.view.ui.index.swipe;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import java.io.File;

public class SignImgActivity extends ActivityBase {
    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.iv_sign)
    ImageView ivSign;
    String url;
    /**
     * Only whether the type extra is present matters, not its value.
     */
    boolean isFromList = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_sign_img;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
        if (getIntent().hasExtra("type")) {
            isFromList = true;
        }
        url = getIntent().getStringExtra("signUrl");
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        tvTitle.setText("签购单");
    }

    @Override
    protected void doLoadData() {
        //从列表进入时为网络地址，否则为本地文件路径
        if (isFromList) {
            ImageLoaderUtil.displayCacheImage(url, ivSign);
        } else {
            // A local path to a file that does not exist leaves the image view empty and shows no
            // message.
            File file = new File(url);
            if (file != null && file.exists()) {
                ImageLoaderUtil.displayImageFile(file, ivSign);
            }
        }


    }

    @OnClick(R.id.btnLeft)
    public void onViewClicked() {
        finish();
    }
}
