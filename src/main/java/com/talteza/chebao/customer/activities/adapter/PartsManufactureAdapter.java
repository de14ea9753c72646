/*
 * Lists parts brands in a ListView with one name per row. Recycled rows are reused through a
 * ManufactureViewHolder kept in each row's tag, so the name view is looked up only when a row is
 * inflated. A null brand list counts as empty. The context, list and handler are all given at
 * construction.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.PartsBrandInfo;

import java.util.List;

/**
 * 配件厂商（品牌）Adapter
 */
public class PartsManufactureAdapter extends BaseAdapter {

    private Context context;
    private List<PartsBrandInfo> brands;
    private Handler handler;

    public PartsManufactureAdapter(Context context, List<PartsBrandInfo> brands, Handler handler) {
        this.context = context;
        this.brands = brands;
        this.handler = handler;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of calling size on null.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PartsBrandInfo brandInfo = brands.get(position);
        ManufactureViewHolder holder = null;
        if (convertView == null) {
            holder = new ManufactureViewHolder();
            // Inflated without a parent, so layout_* attributes on the item layout's root are not
            // applied by the inflater.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_parts_manufacture_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.manufacture_name);
            convertView.setTag(holder);
        } else {
            holder = (ManufactureViewHolder) convertView.getTag();
        }
        // TextView shows a null name as empty text, so a recycled row never keeps the previous
        // brand's name.
        holder.nameView.setText(brandInfo.getName());
        return convertView;
    }
}
