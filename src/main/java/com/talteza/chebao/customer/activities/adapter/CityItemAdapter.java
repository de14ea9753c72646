/*
 * Supplies the cells of a city grid, one name per CityInfo, with views recycled through a
 * CityItemHolder tag; a null list yields no cells.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CityInfo;

import java.util.List;

public class CityItemAdapter extends BaseAdapter {
    
    private Context context;
    private List<CityInfo> cities;
    
    public CityItemAdapter(Context context, List<CityInfo> cities) {
        this.context = context;
        this.cities = cities;
    }
    
    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        // No null check here, so callers must stay within getCount.
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the city's own id rather than its position, so the id passed to item click
        // listeners identifies the city.
        return cities.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CityItemHolder holder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.service_city_item, null);
            holder = new CityItemHolder(this);
            
            holder.cityNameView = (TextView)convertView.findViewById(R.id.city_name);
            
            convertView.setTag(holder);
        }
        else {
            holder = (CityItemHolder) convertView.getTag();
        }
        
        // Rebound on every call so a recycled cell never shows a stale name.
        holder.cityNameView.setText(cities.get(position).getName());
        
        return convertView;
    }

}
