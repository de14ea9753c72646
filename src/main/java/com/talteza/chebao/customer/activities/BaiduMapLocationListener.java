/*
 * Receives location fixes from the Baidu location client and moves the activity's map to them.
 * Each non-null fix enables the send button and dismisses the progress dialog if there is one. It
 * then stops if the coordinates equal the static lastLocation. Otherwise it stores the fix as
 * lastLocation, converts its point from the COMMON coordinate type, sets the my-location data and
 * animates the map to the converted point at the activity's zoomLevel.
 */
package com.talteza.chebao.customer.activities;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class BaiduMapLocationListener implements BDLocationListener {
	final BaiduMapActivity activity;

    public BaiduMapLocationListener(
    		BaiduMapActivity baidumapactivity)  {
        super();
        activity = baidumapactivity;
    }

	public void onReceiveLocation(BDLocation location) {
		if(location != null){
			Log.d("map", "On location change received:" + location);
			Log.d("map", "addr:" + location.getAddrStr());
			activity.sendButton.setEnabled(true);
			if(activity.progressDialog != null) 
				activity.progressDialog.dismiss();
			// The comparison uses exact double equality, so a fix that differs by any amount
			// triggers a refresh. Because lastLocation is static, the check also compares against
			// fixes stored by earlier activity instances.
			if(BaiduMapActivity.lastLocation != null) {
				if(BaiduMapActivity.lastLocation.getLatitude() == location.getLatitude() && 
						BaiduMapActivity.lastLocation.getLongitude() == location.getLongitude()) {
					Log.d("map", "same location, skip refresh");
					return;
				}
		    }
			BaiduMapActivity.lastLocation = location;
			LatLng latlng = new LatLng(BaiduMapActivity.lastLocation.getLatitude(), BaiduMapActivity.lastLocation.getLongitude());
			CoordinateConverter coordinateconverter = new CoordinateConverter();
			coordinateconverter.coord(latlng);
			coordinateconverter.from(CoordinateConverter.CoordType.COMMON);
			latlng = coordinateconverter.convert();
			// The accuracy radius comes from the raw fix, but the position comes from the
			// converted point; the direction is always 100.
			MyLocationData mylocationdata = (new MyLocationData.Builder()).accuracy(location.getRadius()).direction(100F).latitude(latlng.latitude).longitude(latlng.longitude).build();
			activity.baiduMap.setMyLocationData(mylocationdata);
			MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory.newLatLngZoom(latlng, activity.zoomLevel);
			activity.baiduMap.animateMapStatus(mapstatusupdate);
		}
		
	}
}
