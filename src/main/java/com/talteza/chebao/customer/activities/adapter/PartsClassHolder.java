/*
 * Caches the name text view of one PartsClassAdapter row, kept as the row view's tag.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

class PartsClassHolder {
	
	public TextView name;
	final PartsClassAdapter adapter;

	PartsClassHolder(PartsClassAdapter adapter) {
		this.adapter = adapter;
	}
	

}
