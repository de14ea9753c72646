/*
 * Opens the date dialog on every tap of the field, covering taps after the focus listener has
 * already fired.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

class AddCarActivity$4 implements View.OnClickListener{
    final AddCarActivity activity;

    AddCarActivity$4(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onClick(View view){
        if(activity.datePickerDialog != null){
            activity.datePickerDialog.show();
        }
    }
}
