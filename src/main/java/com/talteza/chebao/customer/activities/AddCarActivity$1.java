/*
 * Shows the registration date dialog when its field gains focus; the null check ignores focus
 * before the dialog exists.
 */
package com.talteza.chebao.customer.activities;

import android.view.View;

class AddCarActivity$1 implements View.OnFocusChangeListener{
    final AddCarActivity activity;

    AddCarActivity$1(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus){
        if(activity.datePickerDialog != null && hasFocus){
            activity.datePickerDialog.show();
        }
    }
}
