/*
 * Lists search-result cases, showing each case's title and content as HTML-rendered text in a
 * two-field row whose views are cached in a CaseViewHolder kept in the view tag.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.model.CaseInfo;

import java.util.List;

public class CaseResultAdapter extends BaseAdapter {
	
	private Context context;
	private List<CaseInfo> cases;
	
	public CaseResultAdapter(Context context, List<CaseInfo> cases) {
		this.context = context;
		this.cases = cases;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return cases == null ? 0 : cases.size();
	}

	@Override
	public Object getItem(int position) {
		return cases.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CaseInfo info = cases.get(position);
		CaseViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_search_result_item, null);
			holder = new CaseViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.tvCaseTitle);
			holder.descView = (TextView) convertView.findViewById(R.id.tvCaseDesc);
			convertView.setTag(holder);
		} else {
			// Reused rows already carry the holder that was set when they were inflated.
			holder = (CaseViewHolder) convertView.getTag();
		}
		// Html.fromHtml renders the stored markup, so tags in the title or content show as
		// formatting rather than as text.
		holder.titleView.setText(Html.fromHtml(info.getTitle()));
		holder.descView.setText(Html.fromHtml(info.getContent()));
		return convertView;
	}
}
