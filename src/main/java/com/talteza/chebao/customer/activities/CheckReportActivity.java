/*
 * Lists the inspection reports for one car, whose id arrives in the "carid" extra. setupList
 * connects the adapter and a click handler, then fetchCheckReports sends a GET for
 * ownerCarsUrl/{carid}/checkreports. The JSON array is parsed into CheckReport objects, replaces
 * the shared reports list and refreshes the adapter. Tapping a row opens CheckReportDetailActivity
 * with that report's id. A car id of 0 skips all of this, which leaves the list without an
 * adapter.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.CheckReportAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.CheckReport;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CheckReportActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private ImageView backButton;
    private TextView titleView;
    private long carId;
    /**
     * The adapter is built over the same reports instance. That list must be modified in place
     * with clear and addAll, never reassigned, or the adapter would keep showing the old object.
     */
    CheckReportAdapter adapter;
    List<CheckReport> reports;
    String tag = "CheckReportActivity";



    private void initViews(){
        listView= (ListView) findViewById(R.id.check_report_listview);
        listView.setDivider(null);
        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText(R.string.car_check_report_list);
    }

    /**
     * The null checks make repeated calls reuse the existing list and adapter rather than
     * replacing them.
     */
    private void setupList(long carid) {
        if (reports == null)
            reports = new ArrayList<>();
        if (adapter == null)
            adapter = new CheckReportAdapter(this, reports);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CheckReportActivity.this, CheckReportDetailActivity.class);
                // position indexes reports directly, which holds because the adapter rows come
                // from that same list.
                intent.putExtra("id", reports.get(position).getId());
                startActivity(intent);
            }
        });
        fetchCheckReports(carid);
    }

    private void fetchCheckReports(long carid) {
        // appendPath adds each part as its own segment, so carid 7 yields
        // ownerCarsUrl/7/checkreports.
        Uri.Builder builder = Uri.parse(ApiEndpoints.ownerCarsUrl).buildUpon();
        builder.appendPath(String.valueOf(carid));
        builder.appendPath("checkreports");
        // Captured as final so the success listener can log the elapsed request time in
        // milliseconds.
        final long startTime = System.currentTimeMillis();
        showProgress(getString(R.string.doing_operation_waitting, "获取检测列表"));
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissProgress();
                if(response!=null) {
                    LogUtil.logInfo(tag, "response: "+response.toString(), "");

                    long endTime= System.currentTimeMillis();
                    LogUtil.logErrorMessage(tag, "time:"+(endTime-startTime), "");
                    List<CheckReport> result= JsonUtils.fromJsonList(response, CheckReport.class);
                    // A null or empty result leaves the earlier reports and rows as they were,
                    // rather than clearing them.
                    if(result!=null&&result.size()>0) {
                        reports.clear();
                        reports.addAll(result);
                        adapter.notifyDataSetChanged();
                    }

                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // Only errors that carry response data are logged; every error still dismisses the
                // progress dialog.
                if(error!=null&&error.networkResponse!=null&&error.networkResponse.data!=null)
                    LogUtil.logErrorMessage(tag, "error:"+new String(error.networkResponse.data), "");

            }
        };
        AccountApi.getInstance(this).sendGet(tag, builder.toString(), successListener, errorListener);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbarBack:
                finish();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report);
        // The extras bundle must be present, and a missing "carid" reads as 0.
        carId=getIntent().getExtras().getLong("carid");
        initViews();
        // With carId 0 no adapter is set and nothing is fetched, so the list stays blank.
        if(carId!=0)
            setupList(carId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
