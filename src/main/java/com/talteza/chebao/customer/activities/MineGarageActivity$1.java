/*
 * Handles the cars response. It logs the body and the time taken since requestTime, then parses a
 * CarInfo list. It copies that list into both DataCache.cars and the activity's cars list, then
 * refreshes the adapter and the empty view.
 */
package com.talteza.chebao.customer.activities;

import com.android.volley.Response;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.List;

class MineGarageActivity$1
    implements Response.Listener<String>
{

    MineGarageActivity$1(MineGarageActivity minegarageactivity, long l)
    {
        activity = minegarageactivity;
        // requestTime is the millisecond clock read in loadCars; a request at 1000 answered at
        // 1350 logs "time:350".
        requestTime = l;
    }

    @Override
    public void onResponse(String response)
    {
        activity.dismissProgress();
        if (response != null)
        {
            LogUtil.logInfo(activity.tag, (new StringBuilder()).append("response: ").append(response.toString()).toString(), "");
            long responseTime = System.currentTimeMillis();
            LogUtil.logErrorMessage(activity.tag, (new StringBuilder()).append("time:").append(responseTime - requestTime).toString(), "");
            List list = JsonUtils.fromJsonList(response, CarInfo.class);
            // A null parse leaves both lists as they were, while an empty list clears both.
            if (list != null)
            {
                DataCache.cars.clear();
                DataCache.cars.addAll(list);
                activity.cars.clear();
                activity.cars.addAll(list);
                if (activity.carAdapter != null)
                    activity.carAdapter.notifyDataSetChanged();
            }
            // When the list is empty, whether after this load or an earlier one, the list view is
            // given emptyView to show in its place.
            if (activity.cars.size() == 0)
                activity.carListView.setEmptyView(activity.emptyView);
            else
                activity.emptyView.setVisibility(8);
        }
    }

    final MineGarageActivity activity;
    final long requestTime;
}
