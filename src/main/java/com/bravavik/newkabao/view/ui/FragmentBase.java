/*
 * Base fragment that runs a fixed setup order for subclasses and relays lifecycle events to a
 * presenter. onCreate resolves the host activity and calls doInitArgs. onCreateView then inflates
 * and binds the layout, creates the presenter, and looks up the toolbar and app bar. It sets up
 * the immersive status bar and finally calls doInitView and then doLoadData. Resume, pause, stop
 * and destroy are passed to the presenter, and permission results go to the shared PermissionUtil.
 * BaseView progress and error calls are posted to the host activity's UI thread.
 */
package com.bravavik.newkabao.view.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.BasePresenter;
import com.bravavik.newkabao.presentation.BaseView;
import com.bravavik.newkabao.utlis.AppUtil;
import com.bravavik.newkabao.view.utils.HintUtil;
import com.bravavik.newkabao.view.utils.PermissionUtil;

public abstract class FragmentBase<P extends BasePresenter> extends Fragment implements BaseView {
    /**
     * The host activity must be an ActivityBase, or the cast in onCreate throws.
     */
    public ActivityBase activity;
    public FragmentBase fromFragment;

    protected P _present;
    protected ImmersionBar mImmersionBar;
    protected Toolbar toolbar;
    protected AppBarLayout appBar;
    /**
     * Passed as the dark-font flag to the status bar, so the default true gives dark status-bar
     * text over a light title.
     */
    protected boolean isWhiteTitle = true;
    protected PermissionUtil permissionUtil;

    private Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled from getActivity() only while still null, so a caller can assign the activity
        // before onCreate runs.
        if (activity == null)
            activity = (ActivityBase) getActivity();
        permissionUtil = PermissionUtil.getInstance();
        doInitArgs(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        if (getLayoutResId() != 0)
            view = inflater.inflate(getLayoutResId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // A new presenter is created on every view creation and cleared again in onDestroyView, so
        // the resume, pause and stop relays only act while a view exists.
        _present = getPresenter();
        // findViewById returns null when a layout has no such id, so toolbar and appBar may stay
        // null; immersionInit handles both cases.
        try {
            toolbar = (Toolbar) view.findViewById(R.id.toolbar);
            appBar = (AppBarLayout) view.findViewById(R.id.app_bar);
        } catch (Exception ignored) {
        }
        immersionInit();
        doInitView(view);
        doLoadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        onStarting();
    }

    public void onStarting() {
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void immersionInit() {
        mImmersionBar = ImmersionBar.with(this);
        // The app bar takes priority over the toolbar as the view padded below the status bar;
        // with neither, only the status-bar font colour is set.
        if (appBar != null) {
            mImmersionBar = ImmersionBar.with(this).titleBar(appBar).statusBarDarkFont(isWhiteTitle, 0.2f);
        } else if (toolbar != null) {
            mImmersionBar = ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(isWhiteTitle, 0.2f);
        } else {
            mImmersionBar = ImmersionBar.with(this).statusBarDarkFont(isWhiteTitle);
        }
        mImmersionBar.init();
    }

    public void marginLinearToolbar(View view) {
        marginLinearToolbar(view, 0, 0, 0, 0);

    }

    public void marginLinearToolbar(View view, int left, int top, int right, int bottom) {
        // The view's parent must be a LinearLayout, or this cast throws. Example: a 24px status
        // bar and top 10 give a 34px top margin.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(left, AppUtil.getStatusBarHeight() + top, right, bottom);
        view.setLayoutParams(lp);
    }

    public void marginRelativeToolbar(View view) {
        marginRelativeToolbar(view, 0, 0, 0, 0);
    }

    public void marginRelativeToolbar(View view, int left, int top, int right, int bottom) {
        // Same as the LinearLayout version, but the view's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(left, AppUtil.getStatusBarHeight() + top, right, bottom);
        view.setLayoutParams(lp);
    }

    protected boolean isAuth() {
        // Returns true here; subclasses can override it to report a different state.
        return true;
    }

    /**
     * 初始化相关参数
     */
    protected abstract void doInitArgs(Bundle bundle);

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
    protected abstract void doInitView(View view);

    /**
     * 加载数据
     */
    protected abstract void doLoadData();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (_present != null) {
            _present.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (_present != null) {
            _present.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (_present != null) {
            _present.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is destroyed. Nulling _present afterwards means
        // the destroy call in onDestroy is skipped after a normal view teardown.
        unbinder.unbind();
        if (_present != null) {
            _present.destroy();
            _present = null;
            System.gc();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fragments that are hidden and then shown again share the activity window, so the status-bar
     * settings are applied again when this one becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //如果此时页面可见
        if (!hidden) {
            //重新设置状态栏,底部导航栏颜色等
            if (mImmersionBar != null) {
                mImmersionBar.init();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (mImmersionBar != null) {
            // The immersion bar is released before the framework's own destroy work.
            mImmersionBar.destroy();
        }
        super.onDestroy();
        if (_present != null) {
            _present.destroy();
        }
    }

    @Override
    public void showProgress(String message) {
        // Posting to the UI thread lets presenters call these methods from background threads; the
        // message argument is not shown by showProgress.
        activity.runOnUiThread(() -> HintUtil.showLoading(activity));
    }

    @Override
    public void hideProgress() {
        activity.runOnUiThread(() -> HintUtil.hideLoading());
    }

    @Override
    public void showError(String message) {
        activity.runOnUiThread(() -> HintUtil.showHint(message));
    }
}
