/*
 * Main screen with a bottom radio-button tab bar. Checking a tab logs a statistics event and asks
 * Navigation to show that tab. The index tab is checked during view setup, so it shows first. Back
 * exits only on a second press within two seconds while the index fragment is visible; on any
 * other tab it returns to the index tab. Every resume asks the presenter to refresh user info and
 * the main card.
 */
package com.bravavik.newkabao.view.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.presentation.presenters.HomePresenter;
import com.bravavik.newkabao.presentation.presenters.a_impl.HomePresenterImpl;
import com.bravavik.newkabao.view.Navigation;
import com.bravavik.newkabao.view.utils.ActivityManagerUtil;
import com.bravavik.newkabao.view.utils.StatisticalUtils;

public class HomeNavigationActivity extends ActivityBase<HomePresenter> implements HomePresenter.View {

    @BindView(R.id.fragmentContainer)
    FrameLayout fragmentContainer;
    @BindView(R.id.tab_icon_index)
    RadioButton tabIconIndex;
    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;
    private FragmentManager fm = getSupportFragmentManager();

    /**
     * Fragment tags; onBackPressed finds the index tab by HOME_TAG_INDEX, so it is found only if
     * it was added with this same tag.
     */
    public static final String HOME_TAG_INDEX = "101"; //首页
    public static final String SHARE_TAG_INDEX = "102"; //分享页
    public static final String MINE_TAG_INDEX = "103";  //我的
    private Fragment indexFragment;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_home_navigation;
    }

    @Override
    protected void doInitArgs(Bundle savedInstanceState) {
    }

    @Override
    protected HomePresenter getPresenter() {
        return new HomePresenterImpl(this);
    }

    @Override
    protected void doInitView() {
        mainRadiogroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.tab_icon_index:
                    StatisticalUtils.selfEvent("Btn_Index", "native");
                    Navigation.showHomeIndexTab(this);
                    break;
                case R.id.tab_icon_share:
                    StatisticalUtils.selfEvent("Btn_Promotion", "native");
                    Navigation.showHomeShareTab(this);
                    break;
                case R.id.tab_icon_mine:
                    StatisticalUtils.selfEvent("Btn_Mine", "native");
                    Navigation.showHomeMineTab(this);
                    break;
                default:
                    break;
            }
        });
        // Checked after the listener is registered, so the listener fires and the index tab is
        // shown on start.
        tabIconIndex.setChecked(true);
    }

    @Override
    protected void doLoadData() {
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and shows the toast.
     */
    private long firstTime = 0;

    @Override
    public void onBackPressed() {
        indexFragment = fm.findFragmentByTag(HOME_TAG_INDEX);
        if (indexFragment != null && indexFragment.isVisible()) {
            long secondTime = System.currentTimeMillis();
            // Example: a press at t sets firstTime = t. A press at t+1500 exits, while a press at
            // t+2500 shows the toast again and resets the window.
            if (secondTime - firstTime > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
            } else {
                ActivityManagerUtil.exitApp();
            }
        } else {
            // On the share or mine tab, back switches to the index tab instead of exiting.
            tabIconIndex.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so data refreshes when the user returns from other screens.
        _present.getUserInfo();
        _present.getMainCard();
    }
}
