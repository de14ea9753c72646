/*
 * Handles a successful profile save. It always dismisses the progress dialog; for a non-null
 * response it toasts success, parses the body as UserInfo, stores it through PreferenceUtils,
 * returns RESULT_OK and closes the screen.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

class PersonalInfoActivity$10 implements Listener<String>
{
    final PersonalInfoActivity  activity;
    PersonalInfoActivity$10(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
    @Override
    public void onResponse(String response) {
        activity.dismissProgress();
        if (response != null) {
            LogUtil.logInfo(activity.TAG, "response: %s", response);
            CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_success, "\u4fdd\u5b58"),Toast.LENGTH_SHORT);
            UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
            // If the body does not parse, the success toast has already shown but nothing is
            // stored and the screen stays open.
            if (userInfo != null) {
                PreferenceUtils.saveUserInfo(userInfo, null);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }
}
