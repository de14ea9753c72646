package com.talteza.chebao.customer.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.talteza.chebao.customer.util.AvatarUtil;

/**
 * Dispatches taps in the frame-number options list; each index must match the position of its item
 * in showFrameNumberDialog.
 */
class AddCarActivity$6 implements DialogInterface.OnClickListener{
    final AddCarActivity activity;

    AddCarActivity$6(AddCarActivity addCarActivity){
        activity = addCarActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which){
        switch(which){
            case 0:                                         //拍摄车辆识别码信息
            	dialogInterface.dismiss();
            	Intent intent = new Intent(activity,ScanerActivity.class);
				// The scanned value returns to onActivityResult under request code 103.
				activity.startActivityForResult(intent, 103);
				break;
            case 1:
                dialogInterface.dismiss();
                // AvatarUtil starts the camera or gallery flow; the later crop result is read in
                // onActivityResult.
                AvatarUtil.openCamera(activity);
                break;
            case 2:
                dialogInterface.dismiss();
                AvatarUtil.openGallery(activity);
                break;
            case 3:
                // Cancel closes the same dialog through the activity field instead of the passed
                // interface.
                activity.optionsDialog.dismiss();
                break;
            default:
            	break;
        }
    }
}
