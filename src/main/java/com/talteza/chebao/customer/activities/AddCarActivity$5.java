package com.talteza.chebao.customer.activities;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.talteza.chebao.customer.util.CommonUtils2;

import java.util.Calendar;

/**
 * Writes the date chosen in the picker back into registerTimeInput as formatted text.
 */
class AddCarActivity$5 implements DatePickerDialog.OnDateSetListener{
    final AddCarActivity activity;

    AddCarActivity$5(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth){
        Calendar calendar = Calendar.getInstance();
        // set keeps the current time-of-day fields, and month is zero-based as DatePicker supplies
        // it, so index 0 means January.
        calendar.set(year, month, dayOfMonth);
        // The text written here is what onClick later turns back into milliseconds with
        // CommonUtils2.parseDate.
        activity.registerTimeInput.setText(CommonUtils2.formatDate(calendar.getTimeInMillis()));
    }
}
