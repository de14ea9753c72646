package com.talteza.chebao.customer.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.GroupInfo;

/**
 * 群资料
 * Name and id of the group in "groupId". While open it is instance, so that GroupRemovedListener
 * can close it when the user leaves the group or the group is dissolved.
 */
public class GroupDetailsActivity extends CommonActivity {

	public static GroupDetailsActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_details);
		instance = this;
		String groupId = getIntent().getStringExtra("groupId");
		EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
		String name = group != null ? group.getGroupName() : groupId;
		// The chat knows the group by its id; the app's adviser groups carry its name.
		for (GroupInfo info : DataCache.groups) {
			if (groupId.equals(String.valueOf(info.getGroupId())))
				name = info.getGroupName();
		}
		((TextView) findViewById(R.id.tv_group_name)).setText(name);
		((TextView) findViewById(R.id.tv_group_id)).setText(groupId);
	}

	@Override
	protected void onDestroy() {
		if (instance == this)
			instance = null;
		super.onDestroy();
	}
}
