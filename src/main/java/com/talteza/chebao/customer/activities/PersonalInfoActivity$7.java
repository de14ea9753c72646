/*
 * Writes the date picked in the dialog into the birthday field. The month is used zero-based, as
 * DatePicker gives it and Calendar expects. The time of day stays that of the moment of picking,
 * since only year, month and day are set before formatting.
 */
package com.talteza.chebao.customer.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talteza.chebao.customer.util.CommonUtils2;

import java.util.Calendar;

class PersonalInfoActivity$7 implements DatePickerDialog.OnDateSetListener
{
    final PersonalInfoActivity  activity;
    
    PersonalInfoActivity$7(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
	  @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear,
              int dayOfMonth) {
          Calendar birthday = Calendar.getInstance();
          birthday.set(year, monthOfYear, dayOfMonth);
          activity.birthdayEdit.setText(CommonUtils2.formatDate(birthday.getTimeInMillis()));
      }
}
