/*
 * Lists the owner's cars and lets the user add one. onCreate runs initViews, then initData, which
 * creates the cars list and registers CarInfoReceiver for "updateMineCarInfo" broadcasts. initData
 * also starts loadCars and binds MineGarageAdapter to that same list. CarsResponseListener
 * refills the list in place, so the adapter sees the change after notifyDataSetChanged. A RESULT_OK return from
 * AddCarActivity reloads the cars, and onDestroy unregisters the receiver.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.MineGarageAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.DataCache;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MineGarageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;

    ListView carListView;
    MineGarageAdapter carAdapter;
    /**
     * One list instance for the activity's whole life; the adapter holds it, so the response
     * handler clears and refills it rather than replacing it.
     */
    List<CarInfo> cars;
    TextView emptyView;
    String tag = MineGarageActivity.class.getSimpleName();

    private CarInfoReceiver carReceiver;
    private Button addCarButton;

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.mine_car_empty);
        carListView = (ListView) this.findViewById(R.id.mine_garage_listview);
        carListView.setDivider(null);

        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText("我的爱车");

        addCarButton = (Button) findViewById(R.id.add_car);
        addCarButton.setOnClickListener(this);
    }

    private void initData() {
        if (cars == null) {
            cars = new ArrayList<CarInfo>();
        }

        if (carReceiver == null) {
            carReceiver = new CarInfoReceiver(this);
        }

        if (carReceiver != null) {
            IntentFilter iFilter = new IntentFilter("updateMineCarInfo");
            registerReceiver(carReceiver, iFilter);
        }

        // The response is delivered later on the main thread, so the adapter created below exists
        // by then; CarsResponseListener also checks it for null.
        loadCars();

        if (carAdapter == null) {
            carAdapter = new MineGarageAdapter(this, cars);
        }
        carListView.setAdapter(carAdapter);

    }

    /**
     * For owner 42 the URL is ownerInfoUrl/42/cars. A progress dialog is shown, and the request
     * time is passed to CarsResponseListener so it can log how long the call took.
     */
    final void loadCars() {
        Uri.Builder uriBuilder = Uri.parse(ApiEndpoints.ownerInfoUrl).buildUpon();
        uriBuilder.appendPath(String.valueOf(CheBao.getInstance().customerManager
                .ownerId().get()));
        uriBuilder.appendPath("cars");
        showProgress(getString(R.string.doing_operation_waitting, "加载"));
        final long requestTime = System.currentTimeMillis();
        Response.Listener<String> successListener = new CarsResponseListener(this, requestTime);
        Response.ErrorListener errorListener = new CarsErrorListener(this);
        AccountApi.getInstance(this).sendGet(tag,uriBuilder.toString(), successListener,
                errorListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 109 is the request code given to AddCarActivity in onClick; only a RESULT_OK return
            // triggers a reload.
            case 109:
                if (resultCode == Activity.RESULT_OK) {
                    loadCars();
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBack:
                finish();
                break;
            case R.id.add_car:
                Intent addIntent = new Intent(this, AddCarActivity.class);
                startActivityForResult(addIntent, 109);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_garage);

        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy; the null check covers an activity destroyed before
        // initData created the receiver.
        if (carReceiver != null) {
            unregisterReceiver(carReceiver);
        }
        super.onDestroy();
    }

    /**
     * Handles the cars response. It logs the body and the time taken since requestTime, then parses a
     * CarInfo list. It copies that list into both DataCache.cars and the activity's cars list, then
     * refreshes the adapter and the empty view.
     */
    static class CarsResponseListener
        implements Response.Listener<String>
    {

        CarsResponseListener(MineGarageActivity minegarageactivity, long l)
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
                LogUtil.logInfo(activity.tag, "response: " + response.toString(), "");
                long responseTime = System.currentTimeMillis();
                LogUtil.logErrorMessage(activity.tag, "time:" + (responseTime - requestTime), "");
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
                    activity.emptyView.setVisibility(View.GONE);
            }
        }

        final MineGarageActivity activity;
        final long requestTime;
    }

    /**
     * Handles a failed cars request: it closes the progress dialog, and when the error carries a
     * server response body it logs that body as text. The car list keeps its current contents.
     */
    static class CarsErrorListener
        implements Response.ErrorListener
    {

        CarsErrorListener(MineGarageActivity minegarageactivity)
        {
            activity = minegarageactivity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyerror)
        {
            activity.dismissProgress();
            // Each link is checked because errors without a server reply, such as timeouts, have no
            // networkResponse.
            if (volleyerror != null && volleyerror.networkResponse != null && volleyerror.networkResponse.data != null)
                LogUtil.logErrorMessage(activity.tag, "error:" + new String(volleyerror.networkResponse.data), "");
        }

        final MineGarageActivity activity;
    }
}
