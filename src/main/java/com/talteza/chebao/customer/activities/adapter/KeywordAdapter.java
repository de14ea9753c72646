/*
 * Lists plain keyword strings as one text row each, recycling rows through a KeywordHolder tag; a
 * null list shows nothing.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;

import java.util.List;

public class KeywordAdapter extends BaseAdapter {

    private Context context;
    private List<String> keywords;
    
    // 设置绑定的数据源
    public KeywordAdapter(Context context, List<String> keywords) {
        this.context = context;
        this.keywords = keywords;
    }
    
    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the keyword string itself; there is no null check, so it is only valid below
        // getCount.
        return keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so they shift whenever the keyword list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KeywordHolder holder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_keyword_item, null);
            holder = new KeywordHolder(this);

            holder.nameView = (TextView)convertView.findViewById(R.id.search_keyword_name);
            convertView.setTag(holder);
        }
        else {
            holder = (KeywordHolder) convertView.getTag();
        }
        
        // Set on every call so a recycled row never keeps an earlier keyword.
        holder.nameView.setText(keywords.get(position));
        
        return convertView;
    }

}
