/*
 * Shows a pull-to-refresh list of products for one product directory and opens a product's detail
 * screen when a row is tapped. onCreate inflates the layout and runs initViews, which wires the
 * top bar, the list and the last-item listener, and reads the directory id from the intent.
 * loadProducts builds a GET query from the customer's model and area, the directory and
 * startIndex, and hands it to AccountApi with the shared successListener and errorListener. Those
 * listeners ($2 and $3) write back into the package-visible products, adapter and listView fields,
 * so those fields must stay reachable from them.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshBase;
import com.talteza.chebao.customer.view.pull2refresh.PullToRefreshListView;

import java.util.List;

public class MaintainListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private FrameLayout messageLayout;
    private FrameLayout chartLayout;
    private TextView titleText;
    /**
     * Passed as the tag of every sendGet call made here and used by the listener classes for their
     * log lines.
     */
    String tag = MaintainListActivity.class.getSimpleName();

    PullToRefreshListView listView;

    ProductListAdapter adapter;
    /**
     * Set by the first page and extended by the next ones; row clicks index into it by list
     * position, so it must match what the adapter shows.
     */
    List<ProductInfo> products;
    int startIndex = 0;
    /**
     * Stays 0 until initViews reads the "directoryId" extra; with no extra, 0 is sent as
     * productDirectoryId.
     */
    private long directoryId = 0;


    private void initViews() {
        messageLayout = (FrameLayout) findViewById(R.id.topbarMessagelayout);
        chartLayout = (FrameLayout) findViewById(R.id.topbarChartlayout);
        backButton = (ImageView) findViewById(R.id.topbarBack);
        titleText = (TextView) findViewById(R.id.topbarTitle);

        messageLayout.setVisibility(View.VISIBLE);
        chartLayout.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        chartLayout.setOnClickListener(this);

        listView = (PullToRefreshListView) this.findViewById(R.id.maintain_list);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Whenever the last row becomes visible, loadProducts(false) is called, so that request
        // shows no progress dialog.
        listView.setOnLastItemVisibleListener(new MaintainListActivity$1(this));

        titleText.setText(getString(R.string.maintance_package));
        // Read after the views are wired, so every loadProducts call made after onCreate uses it.
        directoryId = getIntent().getLongExtra("directoryId", 0);
    }

    private void initData() {
        loadProducts(true);
    }

    /**
     * With model 12, area 3, directory 7 and startIndex 0, the URL becomes
     * goodsListUrl?modelId=12&areaId=3&productDirectoryId=7&startIndex=0; showProgress true opens
     * a waiting dialog that both listeners dismiss.
     */
    void loadProducts(boolean showProgress) {
        Uri.Builder uriBuilder = Uri.parse(ApiEndpoints.goodsListUrl).buildUpon();
        uriBuilder.appendQueryParameter("modelId",
                String.valueOf(CheBao.getInstance().customerManager.modelId().get()));

        uriBuilder.appendQueryParameter(
                "areaId", String.valueOf(CheBao.getInstance().customerManager.areaId().get()));
        uriBuilder.appendQueryParameter("productDirectoryId",
                String.valueOf(directoryId));
        uriBuilder.appendQueryParameter("startIndex",
                String.valueOf(startIndex));

        if (showProgress) {
            showProgress(getString(R.string.init_waitting));
        }
        AccountApi.getInstance(MaintainListActivity.this).sendGet(tag, uriBuilder.toString(), successListener, errorListener);
    }

    /**
     * Both listeners are created at field initialization, before onCreate, so they exist whenever
     * loadProducts runs.
     */
    Response.Listener<String> successListener = new MaintainListActivity$2(this);

    Response.ErrorListener errorListener = new MaintainListActivity$3(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBack:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain_list);

        // initViews must run first because it finds listView, which the success listener later
        // fills.
        initViews();
        initData();
    }
}
