/*
 * Runs one fixed startup sequence for each subclass: onCreate registers the activity with
 * ActivityManagerUtil, then calls doInitArgs, sets the layout from getLayoutResId, binds views,
 * gets the presenter and sets up the status bar, and finally calls doInitView and doLoadData.
 * Later lifecycle callbacks are forwarded to the presenter when it exists. onDestroy releases the
 * status bar helper, the view binding and the presenter. Loading, hint and permission work goes to
 * shared helpers.
 */
package com.bravavik.newkabao.view.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;

/**
 * Activity 基类，与 FragmentBase 对应：绑定布局、创建 Presenter、沉浸式状态栏，并转发生命周期
 */
public abstract class ActivityBase<P extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * This is null until getPresenter runs and again after onDestroy, which is why each forwarding
     * call checks it first.
     */
    protected P _present;
    protected ImmersionBar mImmersionBar;
    protected Toolbar toolbar;
    protected AppBarLayout appBar;
    /**
     * The value is passed to statusBarDarkFont, so true asks for dark status bar text.
     */
    protected boolean isWhiteTitle = true;
    protected PermissionUtil permissionUtil;

    /**
     * Only immersionInit reads this; set it with setImmersiveFullscreen before onCreate reaches
     * immersionInit, for example in doInitArgs.
     */
    private boolean immersiveFullscreen = false;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtil.getInstance().addActivity(this);
        permissionUtil = PermissionUtil.getInstance();
        doInitArgs(savedInstanceState);
        setContentView(getLayoutResId());
        // Binding must follow setContentView because it looks up views in the inflated layout;
        // getPresenter and the later hooks can then rely on the bound fields.
        unbinder = ButterKnife.bind(this);
        _present = getPresenter();
        // Either lookup is null when the layout lacks that id, and that choice selects the status
        // bar branch in immersionInit.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        immersionInit();
        doInitView();
        doLoadData();
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void immersionInit() {
        // Fullscreen ignores any title bar; otherwise an app bar wins over a toolbar, and with
        // neither only the font colour is set.
        if (immersiveFullscreen) {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(isWhiteTitle);
        } else if (appBar != null) {
            mImmersionBar = ImmersionBar.with(this).titleBar(appBar).statusBarDarkFont(isWhiteTitle, 0.2f);
        } else if (toolbar != null) {
            mImmersionBar = ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(isWhiteTitle, 0.2f);
        } else {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(isWhiteTitle);
        }
        mImmersionBar.init();
    }

    /**
     * 全屏显示，需在布局加载前调用
     */
    public void setImmersiveFullscreen(boolean fullscreen) {
        // A later call toggles FLAG_FULLSCREEN but leaves unchanged the status bar setup already
        // built in onCreate.
        immersiveFullscreen = fullscreen;
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams or the cast throws; the top
     * margin adds the status bar height, so a height of 72 and a top of 10 give 82.
     */
    public void marginRelativeToolbar(View view, int left, int top, int right, int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(left, AppUtil.getStatusBarHeight() + top, right, bottom);
        view.setLayoutParams(lp);
    }

    /**
     * 收起软键盘
     */
    public void closeKeyboard() {
        // Without a focused view there is no window token, so nothing is hidden.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 初始化相关参数
     */
    protected abstract void doInitArgs(Bundle savedInstanceState);

    /**
     * 获得布局文件Id
     */
    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * 获得Presenter
     */
    protected abstract P getPresenter();

    /**
     * 初始化组件
     */
    protected abstract void doInitView();

    /**
     * 加载数据
     */
    protected abstract void doLoadData();

    @Override
    protected void onResume() {
        super.onResume();
        if (_present != null) {
            _present.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (_present != null) {
            _present.pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (_present != null) {
            _present.stop();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed last and set to null, so no later forwarding call reaches it.
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();
        ActivityManagerUtil.getInstance().removeActivity(this);
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (_present != null) {
            _present.destroy();
            _present = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showProgress(String message) {
        // These calls are posted with runOnUiThread so presenters may call them from a background
        // thread.
        runOnUiThread(() -> HintUtil.showLoading(this));
    }

    @Override
    public void hideProgress() {
        runOnUiThread(() -> HintUtil.hideLoading());
    }

    @Override
    public void showError(String message) {
        runOnUiThread(() -> HintUtil.showHint(this, message));
    }
}
