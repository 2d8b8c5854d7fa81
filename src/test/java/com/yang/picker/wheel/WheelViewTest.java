/*
 * Drives a WheelView through setCurrentItem with a five-item adapter and records each
 * change-listener call as "old>new". The same out-of-range index 7 is tried before and after
 * setCyclic(true), so one test shows both ignoring and wrapping. The final call checks that
 * selecting the current item again sends no report.
 */
package com.yang.picker.wheel;

import static org.junit.Assert.assertEquals;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yang.picker.wheel.adapter.WheelViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The wheel's selection rule: wrap when cyclic, ignore out-of-range otherwise, report each change. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelViewTest {

    @Test
    public void selectionWrapsOnlyWhenCyclicAndReportsChanges() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new Items(5));
        List<String> changes = new ArrayList<>();
        // The wheel starts at item 0, which is why the first recorded change is 0>3.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        wheel.setCurrentItem(3);
        wheel.setCurrentItem(7);      // out of range, not cyclic: ignored
        assertEquals(3, wheel.getCurrentItem());

        wheel.setCyclic(true);
        wheel.setCurrentItem(7);      // wraps to 2
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);     // wraps to 4
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCurrentItem(4);      // no change, no report
        assertEquals("[0>3, 3>2, 2>4]", changes.toString());
    }

    /**
     * Minimal adapter: each index becomes a TextView showing its number, there is no empty item,
     * and observers are ignored because the count never changes.
     */
    private static class Items implements WheelViewAdapter {
        private final int count;

        Items(int count) {
            this.count = count;
        }

        @Override public int getItemsCount() { return count; }
        @Override public View getItem(int index, View convertView, ViewGroup parent) {
            TextView tv = new TextView(RuntimeEnvironment.getApplication());
            tv.setText(String.valueOf(index));
            return tv;
        }
        @Override public View getEmptyItem(View convertView, ViewGroup parent) { return null; }
        @Override public void registerDataSetObserver(DataSetObserver observer) { }
        @Override public void unregisterDataSetObserver(DataSetObserver observer) { }
    }
}
