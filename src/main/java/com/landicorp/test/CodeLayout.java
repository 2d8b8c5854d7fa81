/*
 * Builds a screen entirely in code, without an XML layout: a vertical LinearLayout holds a
 * centered "DEBUG" banner on top and, below it, a ScrollView that fills the rest of the screen and
 * contains a single TextView. onCreate only calls buildLayout, which creates the views and stores
 * the banner, the scroll view and the content view in fields.
 */
package com.landicorp.test;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class CodeLayout extends Activity {

    TextView debugText;
    ScrollView scroll;

    TextView content;
    RelativeLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        buildLayout();
    }

    private void buildLayout() {
        // The root fills the whole window; a vertical orientation stacks the banner above the
        // scroll area.
        ViewGroup.LayoutParams rootParams
                = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root, rootParams);

        LinearLayout.LayoutParams debugParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        debugText = new TextView(this);
        debugText.setText("DEBUG");
        debugText.setTextSize(20.0f);
        debugText.setBackgroundColor(Color.parseColor("#CDAD00"));
        debugText.setTextColor(Color.parseColor("#66aa00"));
        debugText.setGravity(Gravity.CENTER);
        // WRAP_CONTENT height keeps the banner only as tall as its text, so the scroll view gets
        // the remaining space.
        root.addView(debugText, debugParams);

        LinearLayout.LayoutParams scrollParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scroll = new ScrollView(this);
        scroll.setScrollContainer(true);
        scroll.setBackgroundColor(Color.parseColor("#C5C1AA"));

        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        content = new TextView(this);
        // These calls style debugText again, changing its text color from #66aa00 to #4D4D4D and
        // its size from 20 to 18.
        debugText.setBackgroundColor(Color.parseColor("#CDAD00"));
        debugText.setTextColor(Color.parseColor("#4D4D4D"));

        debugText.setTextSize(18);
        debugText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // A ScrollView accepts only one direct child, so content is the single view that scrolls.
        scroll.addView(content, params);

        root.addView(scroll, scrollParams);

    }
}
