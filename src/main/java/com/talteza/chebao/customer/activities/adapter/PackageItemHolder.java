/*
 * Keeps the views of the package row PartsPackageAdapter builds at position 0: the package name
 * and three child slots, each a layout with a name label.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

class PackageItemHolder {
	
	public TextView name;
	public TextView smallName;
	public TextView middleName;
	public TextView bigName;
	public LinearLayout smallLayout;
	public LinearLayout middleLayout;
	public LinearLayout bigLayout;
	final PartsPackageAdapter adapter;

	PackageItemHolder(PartsPackageAdapter adapter) {
		this.adapter = adapter;
	}
}
