/*
 * Holds public references to one list row's avatar, unread label, name, message, time, state view
 * and layout, with no behaviour.
 */
package com.talteza.chebao.customer.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class ViewHolder {
	public ImageView avatar;
	public TextView unreadLabel;
	public TextView name;
	public TextView message;
	public TextView time;
	public View msgState;
	public RelativeLayout list_item_layout;
}
