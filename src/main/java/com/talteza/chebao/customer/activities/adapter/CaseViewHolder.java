/*
 * Holds the title and description views of one case row, plus the adapter that owns it.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class CaseViewHolder {
	public TextView	titleView;
	public TextView	descView;
	final CaseResultAdapter owner;
	
	CaseViewHolder(CaseResultAdapter adapter) {
		owner = adapter;
	}
}
