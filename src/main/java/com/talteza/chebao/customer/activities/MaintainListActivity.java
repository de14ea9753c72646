/*
 * Shows a pull-to-refresh list of products for one product directory and opens a product's detail
 * screen when a row is tapped. onCreate inflates the layout and runs initViews, which wires the
 * top bar, the list and the last-item listener, and reads the directory id from the intent.
 * loadProducts builds a GET query from the customer's model and area, the directory and
 * startIndex, and hands it to AccountApi with the shared successListener and errorListener. Those
 * listeners (ProductsResponseListener and ProductsErrorListener) write back into the
 * package-visible products, adapter and listView fields, so those fields must stay reachable from
 * them.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.dto.Page;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.pull2refresh.OnLastItemVisibleListener;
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
        listView.setOnLastItemVisibleListener(new LoadMoreListener(this));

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
    Response.Listener<String> successListener = new ProductsResponseListener(this);

    Response.ErrorListener errorListener = new ProductsErrorListener(this);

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

    /**
     * Passes the list's last-item-visible event to MaintainListActivity, which calls
     * loadProducts(false) so the product request runs without a progress dialog.
     */
    static class LoadMoreListener
        implements OnLastItemVisibleListener
    {

        LoadMoreListener(MaintainListActivity maintainlistactivity)
        {
            this.activity = maintainlistactivity;
        }

        @Override
        public void onLastItemVisible()
        {
            activity.loadProducts(false);
        }

        final MaintainListActivity activity;
    }

    /**
     * Handles a successful product-list response by parsing the page of ProductInfo objects. The
     * first page with products is shown through a new ProductListAdapter with the row click handler;
     * later pages are appended, and paging stops after a short page.
     */
    static class ProductsResponseListener
        implements Response.Listener<String>
    {

        ProductsResponseListener(MaintainListActivity maintainlistactivity)
        {
            this.activity = maintainlistactivity;
        }

        @Override
        public void onResponse(String response)
        {
            // Dismissed before parsing, so the dialog closes even when parsing throws.
            activity.dismissProgress();
            try
            {
                Page<ProductInfo> page = JsonUtils.fromJsonPage(response, ProductInfo.class);
                activity.startIndex = page.getEndIndex();
                if (page.getNum() < page.getMaxPerPage())
                {
                    activity.listView.setPullToRefreshEnabled(false);
                }
                if (activity.adapter != null)
                {
                    activity.products.addAll(page.getItems());
                    activity.adapter.notifyDataSetChanged();
                    return;
                }
                activity.products = page.getItems();
                // An empty first page returns without setting an adapter.
                if (activity.products == null || activity.products.size() == 0)
                {
                    return;
                } else
                {
                    activity.adapter = new ProductListAdapter(activity, activity.products);
                    activity.listView.setAdapter(activity.adapter);
                    activity.listView.setOnItemClickListener(new ProductClickListener(this));
                    return;
                }
            }
            catch (Exception exception)
            {
                // Any exception from parsing or binding is caught here, and the raw response is logged
                // under the activity's tag.
                LogUtil.logInfo(activity.tag, response);
            }
        }

        final MaintainListActivity activity;

        /**
         * Opens ProductDetailActivity for a tapped row and passes that product's id as the "productId"
         * extra.
         */
        static class ProductClickListener
            implements AdapterView.OnItemClickListener
        {

            ProductClickListener(ProductsResponseListener responseListener)
            {
                this.listener = responseListener;
            }

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
            {
                // Row 0 is the list's refresh header, so position i shows products[i - 1]; the footer row
                // after the last product opens nothing.
                if (i <= listener.activity.products.size())
                {
                    Intent intent = new Intent(listener.activity, ProductDetailActivity.class);
                    intent.putExtra("productId", listener.activity.products.get(i - 1).getId());
                    listener.activity.startActivity(intent);
                }
            }

            final ProductsResponseListener listener;
        }
    }

    /**
     * Handles a failed product-list request: it closes the progress dialog and logs the error text
     * under the activity's tag, and the list keeps what it showed.
     */
    static class ProductsErrorListener
        implements Response.ErrorListener
    {

        ProductsErrorListener(MaintainListActivity maintainlistactivity)
        {
            this.activity = maintainlistactivity;
        }

        @Override
        public void onErrorResponse(VolleyError volleyerror)
        {
            activity.dismissProgress();
            LogUtil.logInfo(activity.tag, volleyerror.toString());
        }

        final MaintainListActivity activity;
    }
}
