/*
 * Opens the birthday date dialog whenever the birthday field gains focus, provided the dialog has
 * already been created.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

class PersonalInfoActivity$1 implements View.OnFocusChangeListener
{
    final PersonalInfoActivity activity;
  
    PersonalInfoActivity$1(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
    	if(activity.birthdayDialog != null && hasFocus){
            activity.birthdayDialog.show();
        }
	}

}
