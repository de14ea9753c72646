/*
 * Caches the title and grid of a PartsPackageAdapter row past the first, whose grid lists that
 * directory's children.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.TextView;

import com.talteza.chebao.customer.view.MyGridView;

class PartsItemHolder {
	public TextView name;
	public MyGridView grid;
	final PartsPackageAdapter adapter;

	PartsItemHolder(PartsPackageAdapter adapter) {
		this.adapter = adapter;
	}
	

}
