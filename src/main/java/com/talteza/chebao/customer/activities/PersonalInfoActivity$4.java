/*
 * Handles a successful portrait upload. It sets changed so that leaving by back returns RESULT_OK,
 * and reads the cropped bitmap again with the same resultCode and data to show it immediately. It
 * clears the image loader's caches for the returned string, stores it as the portrait URL and
 * broadcasts "updateMineInfo" so other screens can refresh.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.Response.Listener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.AvatarUtil;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.LogUtil;

class PersonalInfoActivity$4
    implements Listener<String>
{
    final PersonalInfoActivity  activity;

    final int resultCode;
    final Intent data;
    PersonalInfoActivity$4(PersonalInfoActivity activity, int resultCode, Intent data)
    {
        this.activity = activity;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public void onResponse(String response)
    {
        activity.dismissProgress();
        if(response != null)
        {
        	activity.dismissProgress();
        	activity.changed = true;
          	// The new portrait comes from the local bitmap rather than a download; if none can be
          	// read, the old icon stays.
          	Bitmap temp = AvatarUtil.getCameraBitmap(activity, resultCode, this.data);
            if(temp != null)
            {
            	activity.headIcon.setImageBitmap(temp);
            }
            // The response string is the key cleared from both the memory and the disk cache, so a
            // later load of that key fetches the image again.
            MemoryCacheUtils.removeFromCache(response, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(response, ImageLoader.getInstance().getDiscCache());
            CheBao.getInstance().customerManager.resUrl().put(response);
            Intent intent=new Intent("updateMineInfo");
            activity.sendBroadcast(intent);
            CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_success, "\u4e0a\u4f20\u5934\u50cf"),Toast.LENGTH_SHORT);
            LogUtil.logInfo(activity.TAG, "response: %s", response);
        }
    }
}
