package com.talteza.chebao.customer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.NumberPicker;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CityInfo;
import com.talteza.chebao.customer.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市县选择对话框. Offers the provinces, cities and counties of the stored area data (cityData,
 * written by CoreService) in three wheels, starting at the given ids. Confirm sends the handler a
 * what == 1 message whose Bundle holds provinceId, cityId, areaId and provinceName, cityName,
 * areaName (0 and "" for a level with no entries).
 */
public class CityPickerDialog extends Dialog implements NumberPicker.OnValueChangeListener,
        View.OnClickListener {

    private final Handler handler;
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker areaPicker;
    private List<CityInfo> provinces;
    private List<CityInfo> cities;
    private List<CityInfo> areas;

    public CityPickerDialog(Context context, Handler handler, int theme, long provinceId,
            long cityId, long areaId) {
        super(context, theme);
        this.handler = handler;
        setContentView(R.layout.dialog_city_picker);
        provincePicker = (NumberPicker) findViewById(R.id.province_picker);
        cityPicker = (NumberPicker) findViewById(R.id.city_picker);
        areaPicker = (NumberPicker) findViewById(R.id.area_picker);
        provinces = fill(provincePicker, JsonUtils.fromJsonList(
                CheBao.getInstance().customerManager.cityData().get(), CityInfo.class), provinceId);
        cities = fill(cityPicker, childrenOf(provinces, provincePicker), cityId);
        areas = fill(areaPicker, childrenOf(cities, cityPicker), areaId);
        provincePicker.setOnValueChangedListener(this);
        cityPicker.setOnValueChangedListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    /**
     * Shows the names of list in picker with the entry of id selectedId selected, or the first
     * one; returns list, or an empty list for null.
     */
    private static List<CityInfo> fill(NumberPicker picker, List<CityInfo> list, long selectedId) {
        if (list == null) {
            list = new ArrayList<CityInfo>();
        }
        String[] names = new String[Math.max(1, list.size())];
        names[0] = "";
        int selected = 0;
        for (int i = 0; i < list.size(); i++) {
            names[i] = list.get(i).getName();
            if (list.get(i).getId() == selectedId) {
                selected = i;
            }
        }
        // Displayed values must be cleared before the range shrinks below their count.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(selected);
        return list;
    }

    private static CityInfo selected(List<CityInfo> list, NumberPicker picker) {
        return list.isEmpty() ? null : list.get(picker.getValue());
    }

    private static List<CityInfo> childrenOf(List<CityInfo> list, NumberPicker picker) {
        CityInfo parent = selected(list, picker);
        return parent == null ? null : parent.getChildren();
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provincePicker) {
            cities = fill(cityPicker, childrenOf(provinces, provincePicker), 0);
        }
        areas = fill(areaPicker, childrenOf(cities, cityPicker), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm && !provinces.isEmpty()) {
            Bundle data = new Bundle();
            put(data, "province", selected(provinces, provincePicker));
            put(data, "city", selected(cities, cityPicker));
            put(data, "area", selected(areas, areaPicker));
            Message msg = handler.obtainMessage(1);
            msg.setData(data);
            msg.sendToTarget();
        }
        dismiss();
    }

    private static void put(Bundle data, String level, CityInfo area) {
        data.putLong(level + "Id", area == null ? 0 : area.getId());
        data.putString(level + "Name", area == null ? "" : area.getName());
    }
}
