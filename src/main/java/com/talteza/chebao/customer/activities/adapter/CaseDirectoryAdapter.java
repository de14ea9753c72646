/*
 * Shows one row per case directory: a subtitle with the directory name above a three-column grid
 * of that directory's case titles, filled by a CaseAdapter. Tapping a grid cell starts
 * CaseInfoActivity and passes the tapped case's id under the extra key "caseid". Each row's views
 * are cached in a CaseDirectoryHolder tag, while the grid's adapter and click listener are
 * replaced on every bind.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.CaseInfoActivity;
import com.talteza.chebao.customer.model.CaseDirectory;
import com.talteza.chebao.customer.view.MyGridView;

import java.util.List;

public class CaseDirectoryAdapter extends BaseAdapter {
    
    Context context;
    private List<CaseDirectory> caseDirectories;
    
    // 设置绑定的数据源
    public CaseDirectoryAdapter(Context context, List<CaseDirectory> caseDirectories) {
        this.context = context;
        this.caseDirectories = caseDirectories;
    }

    @Override
    public int getCount() {
        return caseDirectories == null ? 0 : caseDirectories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null list instead of throwing, matching the zero that getCount
        // reports.
        return caseDirectories == null ? null : caseDirectories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CaseDirectoryHolder holder;
        // Final so the click listener below can capture the directory bound to this row.
        final CaseDirectory directory = caseDirectories.get(position);
        
        if (convertView == null) {
            holder = new CaseDirectoryHolder(this);
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_keyword_gridview, null);
            
            holder.subtitleView = (TextView)convertView.findViewById(R.id.search_keyword_subtitle);
            holder.caseGrid = (MyGridView)convertView
                    .findViewById(R.id.search_keyword_gridview);
            // Column count and gravity are set only when the row is first inflated, and recycled
            // rows keep them.
            holder.caseGrid.setNumColumns(3);
            holder.caseGrid.setGravity(Gravity.CENTER);
            
            convertView.setTag(holder);
        }
        else {
            holder = (CaseDirectoryHolder) convertView.getTag();
        }

        holder.subtitleView.setText(directory.getName());
        
        if (holder.caseGrid != null) {
            // 设置适配器
            // A fresh adapter and listener are set on every bind, because a recycled row may now
            // show another directory.
            CaseAdapter caseAdapter = new CaseAdapter(context, directory.getCases());
            holder.caseGrid.setAdapter(caseAdapter);
            
            // 设置GridView的item监听事件
            holder.caseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    Intent caseIntent = new Intent(context, CaseInfoActivity.class);
                    // The grid position indexes the same cases list the CaseAdapter was built
                    // from, so position 2 opens the third case of this directory.
                    caseIntent.putExtra("caseid", directory.getCases().get(position).getId());
                    context.startActivity(caseIntent);
                }
            });  
        }
        
        return convertView;
    }

}
