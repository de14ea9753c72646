/*
 * Opens the city picker when the region field gains focus; showCityPicker keeps this from showing
 * the dialog twice.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

class PersonalInfoActivity$8 implements View.OnFocusChangeListener
{
    final PersonalInfoActivity  activity;
    
    PersonalInfoActivity$8(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
    	if(hasFocus){
            activity.showCityPicker();
        }
	}

}
