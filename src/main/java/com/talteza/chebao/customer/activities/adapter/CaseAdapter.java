/*
 * Lists case titles as one text row per CaseInfo, reusing recycled rows through a CaseHolder kept
 * as the view's tag; a null list shows nothing.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CaseInfo;

import java.util.List;

public class CaseAdapter extends BaseAdapter {

    private Context context;
    private List<CaseInfo> cases;
    
    public CaseAdapter(Context context, List<CaseInfo> cases) {
        this.context = context;
        this.cases = cases;
    }
    
    @Override
    public int getCount() {
        return cases == null ? 0 : cases.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this has no null check, so it must only be called for positions below
        // getCount.
        return cases.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever the list is reordered.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseHolder holder;
        
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_keyword_item, null);
            holder = new CaseHolder(this);

            holder.titleView = (TextView)convertView.findViewById(R.id.search_keyword_name);
            convertView.setTag(holder);
        }
        else {
            holder = (CaseHolder) convertView.getTag();
        }
        
        // Bound on every call so a recycled row never keeps a previous title.
        holder.titleView.setText(cases.get(position).getTitle());
        
        return convertView;
    }

}
