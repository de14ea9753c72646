/*
 * Shows one vehicle check report. It fetches the report's categories from the server, then fills a
 * score, an advice line, three count labels and three expandable lists, one each for exception,
 * repair and normal items. onCreate reads the report id from the intent and calls initViews, which
 * binds the views and starts loadReport. The counts, score and adapters are set only in that
 * request's response listener, which runs on the main thread. Each list is resized to fit its
 * groups, so it sits inside the page without scrolling on its own.
 */
package com.talteza.chebao.customer.activities;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.CheckReportExpandableAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.CheckReportTypeItem;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.lang.reflect.Field;
import java.util.List;

public class CheckReportDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private long reportId;
    private ProgressDialog progressDialog;

    /**
     * Set only in the response listener of loadReport; null until a reply has been parsed.
     */
    List<CheckReportTypeItem> checkReportTypes;

    CheckReportExpandableAdapter exceptionAdapter;
    CheckReportExpandableAdapter repairAdapter;
    CheckReportExpandableAdapter normalAdapter;

    ExpandableListView exceptionList;
    ExpandableListView repairList;
    ExpandableListView normalList;

    TextView adviceView;
    TextView exceptionItemView;
    TextView repairItemView;
    TextView normalItemView;
    TextView scoreView;

    /**
     * Item counts per category, taken from the num field of response entries 0, 1 and 2; they feed
     * both the score and the labels.
     */
    int exceptionCount;
    int repairCount;
    int normalCount;
    /**
     * Used both as the Volley request tag and as the tag for error logs.
     */
    String TAG="CheckReportActivity";

    /**
     * Must run after setContentView, because every findViewById here depends on the layout. It
     * ends by starting the network load, so reportId has to be set before this is called.
     */
    private void initViews(){

        backButton = (ImageView) findViewById(R.id.topbarBack);
        titleView=(TextView)findViewById(R.id.topbarTitle);
        adviceView=(TextView)findViewById(R.id.tv_advice);
        exceptionItemView=(TextView)findViewById(R.id.tv_exceptionItem);
        repairItemView=(TextView)findViewById(R.id.tv_repairItem);
        normalItemView=(TextView)findViewById(R.id.tv_normalItem);
        scoreView=(TextView)findViewById(R.id.tv_score);

        titleView.setText(getString(R.string.car_check_report_detail));
        backButton.setOnClickListener(this);

        // The group indicator and divider are turned off for all three lists, so each row looks
        // only as the adapter's views draw it.
        exceptionList=(ExpandableListView)findViewById(R.id.elv_exceptionItem);
        exceptionList.setGroupIndicator(null);
        exceptionList.setDivider(null);

        repairList=(ExpandableListView)findViewById(R.id.elv_repairItem);
        repairList.setGroupIndicator(null);
        repairList.setDivider(null);

        normalList=(ExpandableListView)findViewById(R.id.elv_normalItem);
        normalList.setGroupIndicator(null);
        normalList.setDivider(null);

        loadReport();
    }

    private void loadReport(){
        // Builds <checkReportsUrl>/<reportId>/content, and appendPath encodes each segment. If the
        // intent had no id extra, the path holds 0.
        Uri.Builder uriBuilder= Uri.parse(ApiEndpoints.checkReportsUrl).buildUpon();
        uriBuilder.appendPath(String.valueOf(reportId));
        uriBuilder.appendPath("content");

        showProgress(getString(R.string.doing_operation_waitting,"获取检测报告"));
        AccountApi.getInstance(this).sendGet(TAG, uriBuilder.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // A null body, or a list with fewer than three entries, skips every view update;
                // the dialog is still dismissed below.
                if(s!=null){
                    checkReportTypes= JsonUtils.fromJsonList(s, CheckReportTypeItem.class);
                    // Entries are read by position: 0 is the exception group, 1 is the repair
                    // group and 2 is the normal group; a list without all three shows nothing.
                    if(checkReportTypes!=null&&checkReportTypes.size()>2){
                            exceptionCount=checkReportTypes.get(0).getNum();
                            repairCount=checkReportTypes.get(1).getNum();
                            normalCount=checkReportTypes.get(2).getNum();
                            // The score is the share of items that are repaired or normal, in
                            // percent. Example: exception 2, repair 1 and normal 7 give 8/10*100 =
                            // 80. With 1, 1, 1 the result is 66.67, which rint rounds to 67. If
                            // all three counts are 0 the division yields NaN, and casting NaN to
                            // int gives 0.
                            double score=((double)(repairCount+normalCount)/(double)(exceptionCount+repairCount+normalCount))*100;
                            scoreView.setText(String.valueOf((int)Math.rint(score)));
                            // Html.fromHtml renders the font tags, so the exception and repair
                            // counts show in the highlight colour inside the advice sentence.
                            adviceView.setText(Html.fromHtml("根据检测:发现车辆有<font color=\"#ffff00\">" + exceptionCount +
                                    "处异常项</font>,已对<font color=\"#ffff00\">" + repairCount + "处进行修复</font>,建议你对爱车记性一次小保养"));
                            exceptionItemView.setText("(" + exceptionCount + "个)");
                            repairItemView.setText("(" + repairCount + "个)");
                            normalItemView.setText("(" + normalCount + "个)");
                            // Each list gets its own adapter over the items of its entry, plus a
                            // category string passed to the adapter.
                            exceptionAdapter=new CheckReportExpandableAdapter(CheckReportDetailActivity.this, checkReportTypes.get(0).getItems(),"exception");
                            exceptionList.setAdapter(exceptionAdapter);
                            // Measures the first collapsed group row with unspecified size specs
                            // (0, 0). The list height is set to that row height times the group
                            // count, so every group fits without the list scrolling by itself.
                            // This assumes all group rows are as tall as the first. A category with
                            // no items has no row to measure and is not sized.
                            if(exceptionAdapter.getGroupCount()>0){
                                View view = exceptionAdapter.getGroupView(0, false, null, exceptionList);
                                view.measure(0, 0);
                                ViewGroup.LayoutParams params = exceptionList.getLayoutParams();
                                params.height = view.getMeasuredHeight()*exceptionAdapter.getGroupCount();
                                exceptionList.setLayoutParams(params);
                            }

                            // Same sizing as the exception list, applied to the repair entry at
                            // index 1.
                            repairAdapter=new CheckReportExpandableAdapter(CheckReportDetailActivity.this, checkReportTypes.get(1).getItems(), "repair");
                            repairList.setAdapter(repairAdapter);
                            if(repairAdapter.getGroupCount()>0){
                                View view1 = repairAdapter.getGroupView(0, false, null, repairList);
                                view1.measure(0, 0);
                                ViewGroup.LayoutParams params1 = repairList.getLayoutParams();
                                params1.height = view1.getMeasuredHeight()*repairAdapter.getGroupCount();
                                repairList.setLayoutParams(params1);
                            }

                            // Same sizing again for the normal entry at index 2.
                            normalAdapter=new CheckReportExpandableAdapter(CheckReportDetailActivity.this, checkReportTypes.get(2).getItems(), "normal");
                            normalList.setAdapter(normalAdapter);
                            if(normalAdapter.getGroupCount()>0){
                                View view2 = normalAdapter.getGroupView(0, false, null, normalList);
                                view2.measure(0, 0);
                                ViewGroup.LayoutParams params2= normalList.getLayoutParams();
                                params2.height = view2.getMeasuredHeight()*normalAdapter.getGroupCount();
                                normalList.setLayoutParams(params2);
                            }
                    }
                }

                // Runs after every successful reply, whether or not the data was usable.
                dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog is dismissed first. The server body is logged only when a response
                // with data exists, so failures with no response, such as timeouts, leave no log.
                dismissProgress();
                if(volleyError!=null&&volleyError.networkResponse!=null&&volleyError.networkResponse.data!=null){
                    LogUtil.logErrorMessage(TAG, "error:" + new String(volleyError.networkResponse.data), "");

                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.topbarBack:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkreport_detail);
        // Defaults to 0 when the starting intent carries no id extra.
        reportId=getIntent().getLongExtra("id", 0);
        // initViews already sends the request, so the dialog steps below run after the load has
        // started.
        initViews();

        if (progressDialog == null)
            progressDialog = new ProgressDialog(this);

        showProgress("正在加载...");
    }

    public void setZoomControlGone(View view){

        Field field;
        try {
            field = WebView.class.getDeclaredField ("mZoomButtonsController");
            field.setAccessible (true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController (view);
            mZoomButtonsController.getZoomControls ().setVisibility (View.GONE);
            try {
                field.set (view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace ();
            } catch (IllegalAccessException e) {
                e.printStackTrace ();
            }
        } catch (SecurityException e) {
            e.printStackTrace ();
        } catch (NoSuchFieldException e) {
            e.printStackTrace ();
        }
    }
}
