// Stand-in for the SmartTabLayout library (not served): one tab per ViewPager page, built from the
// custom tab layout named by the stl_customTabTextLayoutId / stl_customTabTextViewId attributes.
package com.ogaclejapan.smarttablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's view, which scrolls sideways and draws an indicator under the selected tab,
 * this stub gives tabs equal widths and draws no indicator.
 */
public class SmartTabLayout extends LinearLayout {

    private int tabLayoutId;
    private int tabTextViewId;
    private ViewPager viewPager;
    private final List<TextView> titles = new ArrayList<>();

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("stl_customTabTextLayoutId".equals(attrs.getAttributeName(i))) {
                    tabLayoutId = attrs.getAttributeResourceValue(i, 0);
                } else if ("stl_customTabTextViewId".equals(attrs.getAttributeName(i))) {
                    tabTextViewId = attrs.getAttributeResourceValue(i, 0);
                }
            }
        }
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        removeAllViews();
        titles.clear();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View tab;
            TextView title;
            if (tabLayoutId != 0) {
                tab = LayoutInflater.from(getContext()).inflate(tabLayoutId, this, false);
                title = tab.findViewById(tabTextViewId);
            } else {
                tab = title = new TextView(getContext());
                title.setGravity(Gravity.CENTER);
                title.setPadding(0, 24, 0, 24);
            }
            if (title != null) {
                title.setText(adapter.getPageTitle(i));
                titles.add(title);
            }
            final int position = i;
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(position));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    /** Marks the tab of the shown page selected and colours its title. */
    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        for (int i = 0; i < titles.size(); i++) {
            titles.get(i).setTextColor(i == position ? Color.rgb(255, 102, 0) : Color.DKGRAY);
        }
    }

    public View getTabAt(int position) {
        return getChildAt(position);
    }
}
