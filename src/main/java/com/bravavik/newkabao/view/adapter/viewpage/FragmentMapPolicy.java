/*
 * ViewPager adapter over a list of fragments, with titles looked up by the same index. The page
 * count comes from the fragments list alone, so titles needs at least as many entries, otherwise
 * getPageTitle throws IndexOutOfBoundsException.
 */
package com.bravavik.newkabao.view.adapter.viewpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的页面适配器：一页一个 Fragment，标题按同样顺序给出
 */
public class FragmentMapPolicy extends FragmentPagerAdapter {

    private final ArrayList<Fragment> fragments;
    private final ArrayList<String> titles;

    /**
     * Both lists are stored as passed, and later changes to them show through this adapter.
     */
    public FragmentMapPolicy(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
