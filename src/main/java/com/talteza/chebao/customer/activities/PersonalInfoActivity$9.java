/*
 * Acts on the photo dialog's items by position: 0 opens the camera and 1 the gallery, each after
 * dismissing the dialog, and 2 only dismisses it. The camera or gallery result then comes back
 * through onActivityResult.
 */
package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;

import com.talteza.chebao.customer.util.AvatarUtil;

class PersonalInfoActivity$9 implements DialogInterface.OnClickListener
{
    final PersonalInfoActivity  activity;

    PersonalInfoActivity$9(PersonalInfoActivity activity)
    {
        this.activity = activity;
    }
	@Override
	public void onClick(DialogInterface dialog, int witch) {
        switch (witch) {
            case 0:
                dialog.dismiss();
                AvatarUtil.openCamera(activity);
                break;
            case 1:
                dialog.dismiss();
                AvatarUtil.openGallery(activity);
                break;
            case 2:
                activity.photoDialog.dismiss();
                break;
        }
    }
}
