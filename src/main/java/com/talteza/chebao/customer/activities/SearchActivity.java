/*
 * Shows repair-case directories for the current car model and switches to a paged keyword search.
 * Directory loading and searching use separate request tags, so a new search cancels only a
 * pending search page and leaves the directory request alone. The search button resets paging,
 * then shows the directory list again for a blank keyword or starts searchCases. Later pages come
 * from the scroll listener while hasMore is set and nothing is loading.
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
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.activities.adapter.CaseResultAdapter;
import com.talteza.chebao.customer.activities.adapter.CaseDirectoryAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.CaseDirectory;
import com.talteza.chebao.customer.model.CaseInfo;
import com.talteza.chebao.customer.model.CaseResultList;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修案例：按目录浏览当前车型的案例，或按关键字分页搜索案例；点击案例进入 CaseInfoActivity。
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	private String logTag = "SearchActivity";
	private String searchTag = "SearchActivitySearch";

	private EditText keywordInput;
	private ListView directoryList, resultList;
	private List<CaseDirectory> directories = new ArrayList<CaseDirectory>();
	private List<CaseInfo> results = new ArrayList<CaseInfo>();
	private CaseDirectoryAdapter directoryAdapter;
	private CaseResultAdapter resultAdapter;

	private String keyword;
	private int startIndex = 0;
	/**
	 * loading blocks a second page request while one is pending; hasMore turns true only after a
	 * full page.
	 */
	private boolean hasMore = false, loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		ImageView backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.case_search_title));
		keywordInput = (EditText) findViewById(R.id.et_search_keyword);
		findViewById(R.id.btn_search).setOnClickListener(this);

		directoryList = (ListView) findViewById(R.id.case_directory_list);
		directoryAdapter = new CaseDirectoryAdapter(this, directories);
		directoryList.setAdapter(directoryAdapter);

		resultList = (ListView) findViewById(R.id.case_result_list);
		resultAdapter = new CaseResultAdapter(this, results);
		resultList.setAdapter(resultAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, CaseInfoActivity.class);
				intent.putExtra("caseid", results.get(position).getId());
				startActivity(intent);
			}
		});
		// 滑到最后一条时加载下一页
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 plus 6 on screen reaches total 16, so the next page
				// loads; an empty list never triggers it.
				if (hasMore && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount)
					searchCases();
			}
		});
		loadDirectories();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AccountApi.getInstance(this).cancelRequest(logTag);
		AccountApi.getInstance(this).cancelRequest(searchTag);
	}

	// 当前车型的案例目录及其案例
	private void loadDirectories() {
		Uri.Builder builder = Uri.parse(ApiEndpoints.caseDirCasesUrl).buildUpon();
		// The model id is read once, when the screen is created.
		builder.appendQueryParameter("modelId", String.valueOf(CheBao.getInstance().customerManager.modelId().get()));
		AccountApi.getInstance(this).sendGet(logTag, builder.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<CaseDirectory> list = JsonUtils.fromJsonList(response, CaseDirectory.class);
				// A null parse keeps the previous directories; a good one replaces them all.
				if (list != null) {
					directories.clear();
					directories.addAll(list);
					directoryAdapter.notifyDataSetChanged();
				}
			}
		}, errorListener);
	}

	// 按关键字搜索，从 startIndex 开始取一页
	private void searchCases() {
		loading = true;
		Uri.Builder builder = Uri.parse(ApiEndpoints.caseSearchUrl).buildUpon();
		builder.appendQueryParameter("keyword", keyword);
		builder.appendQueryParameter("modelId", String.valueOf(CheBao.getInstance().customerManager.modelId().get()));
		builder.appendQueryParameter("startIndex", String.valueOf(startIndex));
		// Only the first page shows the progress dialog; dismissProgress runs for every page.
		if (startIndex == 0)
			showProgress(getString(R.string.doing_operation_waitting, "搜索"));
		AccountApi.getInstance(this).sendGet(searchTag, builder.toString(), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissProgress();
				loading = false;
				CaseResultList page = JsonUtils.fromJson(response, CaseResultList.class);
				// Reset first, so a null page or null items also ends paging.
				hasMore = false;
				if (page != null && page.getItems() != null) {
					results.addAll(page.getItems());
					startIndex = page.getEndIndex();
					// A page shorter than maxPerPage ends paging: num 20 with maxPerPage 20
					// continues, num 5 stops.
					hasMore = page.getNum() >= page.getMaxPerPage();
				}
				resultAdapter.notifyDataSetChanged();
			}
		}, errorListener);
	}

	/**
	 * Shared by the directory and search requests. Nothing is shown to the user; only a body, if
	 * present, is logged. hasMore is left as it was, so a later scroll to the end retries the same
	 * page.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dismissProgress();
			loading = false;
			if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
				LogUtil.logErrorMessage(logTag, "error:" + new String(error.networkResponse.data), "");
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbarBack:
			finish();
			break;
		case R.id.btn_search:
			// Cancelling first keeps a pending page from the old keyword out of the cleared
			// results; loading is reset by hand because a cancelled request calls neither
			// listener.
			AccountApi.getInstance(this).cancelRequest(searchTag);
			loading = false;
			keyword = keywordInput.getText().toString().trim();
			results.clear();
			resultAdapter.notifyDataSetChanged();
			startIndex = 0;
			hasMore = false;
			// 关键字为空时回到目录
			if ("".equals(keyword)) {
				resultList.setVisibility(View.GONE);
				directoryList.setVisibility(View.VISIBLE);
			} else {
				directoryList.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				searchCases();
			}
			break;
		}
	}
}
