/*
 * Holds a context and a map of string pairs from which key-value views are built. copyEntries
 * moves the map into two parallel lists, and addPairView builds a vertical LinearLayout holding a
 * TextView with the key.
 */
package com.landicorp.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class KeyValueLayout {
    Context context;
    Map<String, String> entries;

    /**
     * keys and values are kept in step by copyEntries, so the same index in each list refers to
     * one map entry.
     */
    List<String> keys = new ArrayList<String>();
    List<String> values = new ArrayList<String>();

    public KeyValueLayout(Context context, Map<String, String> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * Entries are appended in the map's key iteration order; each call appends again, so a second
     * call duplicates every pair.
     */
    private void copyEntries() {
        Set<String> keySet = entries.keySet();
        for (String key : keySet) {
            keys.add(key);
            String value = entries.get(key);
            values.add(value);
        }
    }

    /**
     * The frame is created and filled inside this method and is not returned or stored.
     */
    public void addPairView(String key, String value) {
        LinearLayout innerFrame = new LinearLayout(context);
        innerFrame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        innerFrame.setOrientation(LinearLayout.VERTICAL);

        TextView keyText = new TextView(context);
        keyText.setText(key);
        innerFrame.addView(keyText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }


}
