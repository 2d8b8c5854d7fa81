/*
 * Splash screen startup flow. After a 300 ms delay it requests permissions through PermissionUtil.
 * When they are granted, it takes one GPS fix, stores it in Session, and asks the presenter for
 * the RSA route and update info. The presenter calls back into this screen. An update dialog's
 * cancel continues with getAppConfig, while confirm opens the download URL and exits the app. An
 * ad image starts a five-second countdown whose end or skip tap opens the index screen, and
 * tapping the ad opens a web page. The timer is cancelled on each way out and in onDestroy.
 */
package com.bravavik.newkabao.view.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.cache.Session;
import com.bravavik.newkabao.domain.model.VersionConfigBean;
import com.bravavik.newkabao.presentation.presenters.WelcomePresenter;
import com.bravavik.newkabao.presentation.presenters.a_impl.WelcomePresenterImpl;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.utlis.Logger;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.dialog.VersionTipDialog;
import com.bravavik.newkabao.view.ui.web.AgentWebWelcomeActivity;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.ImageLoaderUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;
import com.bravavik.newkabao.view.utils.gps.GPSUtil;

import org.apache.commons.lang.StringUtils;

public class WelcomeActivity extends ActivityBase<WelcomePresenter> implements WelcomePresenter.View {
    @BindView(R.id.iv_bg)
    ImageView ivBg;
    @BindView(R.id.tv_time)
    TextView tvTime;
    private CountDownTimer countDownTimer;
    private StringBuffer tipBuffer = new StringBuffer();

    private VersionTipDialog tipDialog;

    @Override
    protected int getLayoutResId() {
        // Immersive fullscreen is requested as a side effect of supplying the layout id.
        this.setImmersiveFullscreen(true);
        return R.layout.activity_welcome;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected WelcomePresenter getPresenter() {
        return new WelcomePresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        // Places the countdown label 22dp below the status bar and 22dp from the right; its parent
        // must be a RelativeLayout.
        marginRelativeToolbar(tvTime, 0, AppUtil.dip2px(22), AppUtil.dip2px(22), 0);
        // Built here but started only when showADInfo runs: 5000 ms in total, ticking every 1000
        // ms.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // One buffer is reused for each tick's label, so it is cleared first.
                tipBuffer.setLength(0);
                tipBuffer.append("  ");
                // Integer division truncates: 4987 ms remaining shows as "  4s  ".
                tipBuffer.append(millisUntilFinished / 1000);
                tipBuffer.append("s  ");
                tvTime.setText(tipBuffer.toString());
            }

            @Override
            public void onFinish() {
                jumpIndexActivity();
            }
        };
    }

    @Override
    protected void doLoadData() {
        new Handler().postDelayed(() -> checkPermission(), 300L);
    }

    @Override
    public void onDestroy() {
        cancelTimeDown();
        super.onDestroy();
    }

    private void checkPermission() {
        PermissionUtil.getInstance().setListener(new PermissionUtil.onPermissionGrantedListener() {
            @Override
            public void onGranted() {
                Logger.v("权限", "success");
                // Stops GPS as soon as the first location arrives, so only one fix is used.
                GPSUtil.tryStart(local -> {
                    GPSUtil.tryStop();
                    Logger.v("local", local);
                    // The location can arrive after the screen has closed, so the session and
                    // presenter calls are skipped in that case.
                    if (!isDestroyed()) {
                        Session.setGPS(local);
                        _present.getRsaRoute();
                        _present.getUpdateInfo();
                    }
                });
            }

            @Override
            public void onDenied() {
                // Only a hint is shown, and the startup flow goes no further from here.
                HintUtil.showHint("请打开权限");
            }
        }, this);
        PermissionUtil.getInstance().phoneStatusLocationTask();
    }

    @OnClick(R.id.tv_time)
    public void onViewClicked() {
        // Cancelling right after navigating keeps onFinish from opening the index screen a second
        // time.
        jumpIndexActivity();
        cancelTimeDown();
    }

    /**
     * 显示升级弹框
     */
    @Override
    public void showUpdateInfo(VersionConfigBean versionBean) {
        tipDialog = new VersionTipDialog(WelcomeActivity.this, versionBean,
                new VersionTipDialog.VersionListener() {
                    @Override
                    public void onCancel() {
                        // Declining the update continues startup through doNext.
                        tipDialog.dismiss();
                        doNext();
                    }

                    @Override
                    public void onConfirm(String url) {
                        showDownloadPage(url);
                    }
                });
        tipDialog.show();
    }

    /**
     * 显示广告
     */
    @Override
    public void showADInfo(String imgUrl) {
        ImageLoaderUtil.displayCacheImage(imgUrl, ivBg);
        tvTime.setVisibility(View.VISIBLE);
        startTimeDown();
    }

    @Override
    public void setImageEnable(String linkUrl) {
        ivBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // StringUtils.isEmpty treats null and "" alike, so taps on an ad without a link do
                // nothing.
                if (!StringUtils.isEmpty(linkUrl)) {
                    jumpToAdInfo(linkUrl);
                }
            }
        });
    }

    @Override
    public void doNext() {
        _present.getAppConfig();
    }

    private void showDownloadPage(String url) {
        // The dialog is dismissed before leaving. The app exits after starting the view intent, so
        // only the download page remains.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
        ActivityManagerUtil.exitApp();
    }

    private void startTimeDown() {
        if (countDownTimer != null)
            countDownTimer.start();
    }

    private void cancelTimeDown() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    private void jumpToAdInfo(String url) {
        Intent intent = new Intent(this, AgentWebWelcomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
        // Stops the countdown and closes the splash so the timer cannot also open the index
        // screen.
        cancelTimeDown();
        finish();
    }

    private void jumpIndexActivity() {
        Navigation.showIndexActivity(this);
        // Finishing removes the splash from the back stack, so back from the index screen does not
        // return here.
        finish();
    }
}
