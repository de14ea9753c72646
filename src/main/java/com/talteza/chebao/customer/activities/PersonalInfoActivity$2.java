/*
 * Receives the region chosen in CityPickerDialog. For message code 1 it copies the province, city
 * and area ids and names from the message bundle into the activity fields that the save step
 * sends, then shows the joined names. Other codes are ignored.
 */
package com.talteza.chebao.customer.activities;

import android.os.Handler;
import android.os.Message;

class PersonalInfoActivity$2 extends Handler
{
    final PersonalInfoActivity activity;

    PersonalInfoActivity$2(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
    	switch(msg.what)
    	{
    		case 1:
          		activity.provinceId = msg.getData().getLong("provinceId");
        		activity.cityId = msg.getData().getLong("cityId");
           		activity.areaId = msg.getData().getLong("areaId");
           		activity.provinceName = msg.getData().getString("provinceName");
        		activity.cityName = msg.getData().getString("cityName");
        		activity.areaName = msg.getData().getString("areaName");
        		activity.cityEdit.setText(activity.provinceName + activity.cityName + activity.areaName);
    			break;
    	}
    	
    }
    	
}
