/*
 * A dialog pinned to the bottom of the screen, with three linked wheels over a province list. Each
 * province holds cities and each city holds area names. Turning the province wheel rebuilds the
 * city wheel, which in turn rebuilds the area wheel, and each rebuild moves its wheel back to
 * index 0. Confirm dismisses the dialog and passes the three wheels' current texts to the
 * listener.
 */
package com.bravavik.newkabao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravavik.newkabao.R;
import com.bravavik.newkabao.domain.model.user.AddressBean;
import com.yang.picker.wheel.WheelView;
import com.yang.picker.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市区选择框：三个滚轮联动，换省时市、区回到第一项，确认后交回所选的省、市、区
 */
public class CityPickDialog extends Dialog {

    private final List<AddressBean> addressBeans;
    private final WheelView wvProvince;
    private final WheelView wvCity;
    private final WheelView wvArea;

    public CityPickDialog(@NonNull Activity context, List<AddressBean> addressBeans, CityPickListener listener) {
        super(context, R.style.dialog);
        this.addressBeans = addressBeans;
        View view = context.getLayoutInflater().inflate(R.layout.layout_dialog_city_pick, null);
        wvProvince = view.findViewById(R.id.wvProvince);
        wvCity = view.findViewById(R.id.wvCity);
        wvArea = view.findViewById(R.id.wvArea);

        List<String> provinces = new ArrayList<>();
        for (AddressBean bean : addressBeans) {
            provinces.add(bean.getName());
        }
        wvProvince.setViewAdapter(new TextWheelAdapter(context, provinces));
        wvProvince.addChangingListener((wheel, oldValue, newValue) -> updateCities());
        wvCity.addChangingListener((wheel, oldValue, newValue) -> updateAreas());
        // Fills the city and area wheels for the first province before the dialog is shown. With
        // an empty province list, both start empty.
        updateCities();

        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnConfirm).setOnClickListener(v -> {
            dismiss();
            listener.onPick(itemOf(wvProvince), itemOf(wvCity), itemOf(wvArea));
        });
        setContentView(view);
        Window w = getWindow();
        WindowManager.LayoutParams p = w.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        p.width = dm.widthPixels;
        // Anchored to the bottom of the window and given the dialog_in_and_out animation style.
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_in_and_out);
    }

    private void updateCities() {
        List<String> cities = new ArrayList<>();
        // The bound check keeps an index past the list, such as 0 on an empty list, from throwing;
        // it leaves the city wheel empty instead.
        int p = wvProvince.getCurrentItem();
        if (p < addressBeans.size() && addressBeans.get(p).getCity() != null) {
            for (AddressBean.CityBean city : addressBeans.get(p).getCity()) {
                cities.add(city.getName());
            }
        }
        wvCity.setViewAdapter(new TextWheelAdapter(getContext(), cities));
        // Resetting to 0 keeps the index valid for the new list. Moving from a province with 10
        // cities at index 7 to one with 3 would otherwise point past its end. The area wheel is
        // rebuilt next because it depends on this city.
        wvCity.setCurrentItem(0);
        updateAreas();
    }

    private void updateAreas() {
        List<String> areas = new ArrayList<>();
        int p = wvProvince.getCurrentItem();
        int c = wvCity.getCurrentItem();
        // Each level is checked before indexing. A missing city list, an out-of-range city or a
        // null area list each give an empty area wheel.
        if (p < addressBeans.size() && addressBeans.get(p).getCity() != null
                && c < addressBeans.get(p).getCity().size()
                && addressBeans.get(p).getCity().get(c).getArea() != null) {
            areas.addAll(addressBeans.get(p).getCity().get(c).getArea());
        }
        wvArea.setViewAdapter(new TextWheelAdapter(getContext(), areas));
        wvArea.setCurrentItem(0);
    }

    /**
     * Reads the label back from the wheel's own adapter, so it matches the list the wheel shows.
     * An index past the end, as on an empty list at index 0, gives an empty string.
     */
    private static String itemOf(WheelView wheel) {
        TextWheelAdapter adapter = (TextWheelAdapter) wheel.getViewAdapter();
        int i = wheel.getCurrentItem();
        return i < adapter.items.size() ? adapter.items.get(i) : "";
    }

    /**
     * 每项一行文字的滚轮适配器
     */
    private static class TextWheelAdapter implements WheelViewAdapter {
        private final android.content.Context context;
        private final List<String> items;

        TextWheelAdapter(android.content.Context context, List<String> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            // Reuses convertView when it is already a TextView, so scrolling restyles existing
            // views instead of creating new ones.
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            tv.setText(items.get(index));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(15);
            tv.setTextColor(0xff333333);
            return tv;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Observers are not kept, so data changes are never signalled; the dialog swaps in whole
         * new adapters instead.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * Any of the three names may be the empty string when its wheel had no items.
     */
    public interface CityPickListener {
        void onPick(String pro, String city, String area);
    }
}
