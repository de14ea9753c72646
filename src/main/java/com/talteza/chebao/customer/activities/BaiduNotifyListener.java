/*
 * Handles Baidu location notifications with an empty onNotify, so a notification has no effect.
 */
package com.talteza.chebao.customer.activities;

import com.baidu.location.BDLocation;
import com.baidu.location.BDNotifyListener;

public class BaiduNotifyListener extends BDNotifyListener {
	public void onNotify(BDLocation location, float distance) {

	}
}
