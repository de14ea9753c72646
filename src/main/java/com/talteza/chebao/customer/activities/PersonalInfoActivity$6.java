/*
 * Opens the birthday date dialog on a click on the birthday field, once the dialog exists; this
 * also covers a field that already has focus.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

class PersonalInfoActivity$6 implements View.OnClickListener
{
    final PersonalInfoActivity  activity;
    
    PersonalInfoActivity$6(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
	@Override
	public void onClick(View view) {
    	if(activity.birthdayDialog != null){
            activity.birthdayDialog.show();
        }
	}

}
