/*
 * Searches products by keyword with incremental paging and keeps a keyword history through
 * PreferenceUtils. search() saves the keyword, resets the paging state and loads the first page.
 * For later pages, the scroll listener calls loadProducts while hasMore is true and no request is
 * in flight. Each response appends to products and moves startIndex to the server's end index.
 * History rows re-run search with their keyword; result rows open ProductDetailActivity.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.KeywordAdapter;
import com.talteza.chebao.customer.activities.adapter.ProductListAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.dto.Page;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品搜索：按关键字全文搜索商品（分页），并显示、清除搜索历史；点击商品进入商品详情。
 */
public class ProductSearchActivity extends BaseActivity implements View.OnClickListener {
	private String logTag = "ProductSearchActivity";

	private EditText keywordInput;
	private View historyLayout;
	private ListView resultList;
	/**
	 * Refilled as a whole by showHistory from the saved history.
	 */
	private List<String> keywords = new ArrayList<String>();
	private KeywordAdapter keywordAdapter;
	private List<ProductInfo> products = new ArrayList<ProductInfo>();
	private ProductListAdapter productAdapter;

	/**
	 * Fixed at search time, so later pages reuse it even if the input is edited.
	 */
	private String keyword;
	private int startIndex = 0;
	/**
	 * loading stops the scroll listener from firing a second request while one is pending; hasMore
	 * turns true only after a full page.
	 */
	private boolean hasMore = false, loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_search);
		ImageView backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		keywordInput = (EditText) findViewById(R.id.et_search_keyword);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_clear_history).setOnClickListener(this);
		historyLayout = findViewById(R.id.search_history_layout);

		ListView historyList = (ListView) findViewById(R.id.search_history_list);
		keywordAdapter = new KeywordAdapter(this, keywords);
		historyList.setAdapter(keywordAdapter);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The input is set first because search() reads its keyword from the input, which
				// also stores it in history again.
				keywordInput.setText(keywords.get(position));
				search();
			}
		});
		showHistory();

		resultList = (ListView) findViewById(R.id.product_result_list);
		productAdapter = new ProductListAdapter(this, products);
		resultList.setAdapter(productAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一行是空白的页脚
				if (position < products.size()) {
					Intent intent = new Intent(ProductSearchActivity.this, ProductDetailActivity.class);
					intent.putExtra("productId", products.get(position).getId());
					startActivity(intent);
				}
			}
		});
		// 滑到最后时加载下一页
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 3 plus 5 on screen reaches total 8, so the last row shows
				// and the next page loads. totalItemCount > 0 skips the empty list.
				if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
					loadProducts();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Volley drops callbacks for cancelled requests, so no page lands after the screen is
		// gone.
		AccountApi.getInstance(this).cancelRequest(logTag);
	}

	private void showHistory() {
		keywords.clear();
		keywords.addAll(PreferenceUtils.getSearchHistory());
		keywordAdapter.notifyDataSetChanged();
	}

	// 新的搜索：记入历史，从第一页开始
	private void search() {
		keyword = keywordInput.getText().toString().trim();
		// Blank or whitespace-only input returns before history or results are touched.
		if ("".equals(keyword))
			return;
		PreferenceUtils.addSearchKeyword(keyword);
		showHistory();
		// Dropping the previous keyword's pending page keeps it from appending to the new results.
		AccountApi.getInstance(this).cancelRequest(logTag);
		products.clear();
		productAdapter.notifyDataSetChanged();
		startIndex = 0;
		hasMore = false;
		historyLayout.setVisibility(View.GONE);
		resultList.setVisibility(View.VISIBLE);
		loadProducts();
	}

	private void loadProducts() {
		loading = true;
		Uri.Builder builder = Uri.parse(ApiEndpoints.goodsSearchUrl).buildUpon();
		builder.appendQueryParameter("keyword", keyword);
		builder.appendQueryParameter("modelId", String.valueOf(CheBao.getInstance().customerManager.modelId().get()));
		builder.appendQueryParameter("areaId", String.valueOf(CheBao.getInstance().customerManager.areaId().get()));
		builder.appendQueryParameter("startIndex", String.valueOf(startIndex));
		// Only the first page shows the progress dialog; later pages load without it.
		if (startIndex == 0)
			showProgress(getString(R.string.doing_operation_waitting, "搜索"));
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				loading = false;
				Page<ProductInfo> page = JsonUtils.fromJsonPage(response, ProductInfo.class);
				// Reset first, so a null page or null items also ends paging.
				hasMore = false;
				if (page != null && page.getItems() != null) {
					products.addAll(page.getItems());
					startIndex = page.getEndIndex();
					// A page shorter than maxPerPage ends paging: num 20 with maxPerPage 20 keeps
					// going, num 7 stops.
					hasMore = page.getNum() >= page.getMaxPerPage();
				}
				productAdapter.notifyDataSetChanged();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				// hasMore keeps its value, so a later scroll to the end retries the same
				// startIndex.
				loading = false;
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(logTag, "error:" + new String(error.networkResponse.data), "");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_clear_history:
			// Clearing history leaves the shown results alone.
			PreferenceUtils.clearSearchHistory();
			showHistory();
			break;
		}
	}
}
