/*
 * Shows a list of parts directories as one name row per entry, and serves as the grid adapter
 * inside each later row of PartsPackageAdapter.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.PartsDirectory;

import java.util.List;

public class PartsClassAdapter extends BaseAdapter {

	private Context context;
	private List<PartsDirectory> directories;

	public PartsClassAdapter(Context context,List<PartsDirectory> directories) {
		super();
		this.context = context;
		this.directories = directories;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so a directory with no children gives an empty grid rather
		// than failing.
		return directories == null ? 0 : directories.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call, but a recycled view swaps it for the holder in its
		// tag, so the name view found at inflation is the one updated.
		PartsClassHolder holder = new PartsClassHolder(this);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_parts_class_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.parts_class_name);
			convertView.setTag(holder);
		} else {
			holder = (PartsClassHolder) convertView.getTag();
		}
		holder.name.setText(directories.get(i).getName());
		return convertView;
	}

}
