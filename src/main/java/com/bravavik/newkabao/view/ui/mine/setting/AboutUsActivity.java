/*
 * Shows the about screen with the app version, a cached logo and, only when the session holds a
 * version config, a new-version flag and a route to a download link. getPresenter returns null, so
 * this screen has no presenter and reads everything straight from AppUtil and Session. doInitView
 * fills the bound views once. onViewClicked then handles taps on the four bound ids: back,
 * close-all, score and check-version. A tap on check-version either shows an "already latest"
 * message or opens the configured link through showDownloadPage.
 */
package com.bravavik.newkabao.view.ui.mine.setting;

import android.content.Intent;
import android.net.Uri;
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
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.ui.ActivityBase;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;

import org.apache.commons.lang.StringUtils;

public class AboutUsActivity extends ActivityBase {

    /**
     * Equals the text after the colon in the route string "51SKB.URL:Mine_About" that
     * SettingActivity hands to DoTurnUtils for its about row.
     */
    public static final String TAG = "Mine_About";

    @BindView(R.id.btnLeft)
    ImageView btnLeft;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.tvVersionFlag)
    TextView tvVersionFlag;
    @BindView(R.id.imLogo)
    ImageView imLogo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnClose)
    ImageView btnClose;
    @BindView(R.id.llCheckVersion)
    LinearLayout llCheckVersion;
    @BindView(R.id.tvScore)
    TextView tvScore;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {

    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void doInitView() {
        btnLeft.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.VISIBLE);
        tvTitle.setText("关于我们");
        // The version string from AppUtil is shown with a leading "V", so a version of 1.2.0 reads
        // "V1.2.0".
        tvVersion.setText("V" + AppUtil.getVersion());
        ImageLoaderUtil.displayCacheImage(Session.getAppConfig().getUser_logo(), imLogo);
        // A null version config hides the flag. The click handler below makes the same null test,
        // so the flag is visible in the same cases where check-version leads to a download.
        if(Session.getVersionConfig() == null)
            tvVersionFlag.setVisibility(View.GONE);

    }

    @Override
    protected void doLoadData() {

    }


    @OnClick({R.id.btnLeft, R.id.btnClose, R.id.tvScore, R.id.llCheckVersion})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.btnClose:
                // Unlike btnLeft, which only finishes this activity, close hands off to
                // ActivityManagerUtil.finishAllWithOutHome.
                ActivityManagerUtil.finishAllWithOutHome();
                break;
            case R.id.tvScore:
                break;
            case R.id.llCheckVersion:
                // A null config is treated as "no newer version": the message is shown and the
                // method returns before getLink is called, so the link is never read from a null
                // object.
                if(Session.getVersionConfig() == null){
                    showError("当前为最新版本");
                    return;
                }
                showDownloadPage(Session.getVersionConfig().getLink());
                break;
        }
    }

    /**
     * Opens the link with ACTION_VIEW and lets the system choose the app that handles it.
     * StringUtils.isEmpty is true for both null and "", so a missing link makes the tap do nothing
     * at all.
     */
    private void showDownloadPage(String url){
        if(!StringUtils.isEmpty(url)){
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

}
