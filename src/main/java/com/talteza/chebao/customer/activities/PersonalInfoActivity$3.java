/*
 * Callback for the upload-policy request: passes the returned id to uploadPortrait along with the
 * resultCode and data from onActivityResult, which the upload's success listener needs later.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;

import com.talteza.chebao.customer.account.IdCallback;

class PersonalInfoActivity$3 
    implements IdCallback
{
    final PersonalInfoActivity  activity;

    final int resultCode;
    final Intent data;
   
    PersonalInfoActivity$3(PersonalInfoActivity activity, int resultCode, Intent data)
    {
        this.activity = activity;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void onResult(String id)
    {
        activity.uploadPortrait(id, resultCode, data);
    }
}
