/*
 * Shows the HTML content of one case in a WebView. onCreate reads the case id from the intent,
 * shows a progress dialog and sends a GET for caseUrl followed by the id and "/content". Both
 * listeners dismiss the progress first. On success a non-empty body is rendered in the WebView; on
 * failure the server's error body is logged. setZoomControlGone uses reflection to keep pinch zoom
 * working while hiding the on-screen zoom buttons.
 */
package com.talteza.chebao.customer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.util.LogUtil;

import java.lang.reflect.Field;

public class CaseInfoActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	/**
	 * Defaults to 0 when the intent has no "caseid" extra, and is read only after initViews.
	 */
	private long caseId;
	WebView webView;
	private ProgressDialog progressDialog;
	
	private void initViews(){
		backButton = (ImageView) findViewById(R.id.topbarBack);
		titleView = (TextView)findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.search_case_info));
		backButton.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.wvCaseInfo);
		WebSettings webSettings = webView.getSettings();
		// Swaps in a controller with hidden buttons before built-in zoom is enabled, so zooming
		// works without visible buttons.
		setZoomControlGone(webView);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		  webSettings.setAppCacheEnabled(true);  
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
	}

    /**
     * Created during field initialization, so it exists before loadCaseInfo hands it to the
     * request.
     */
    Response.Listener<String> successListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
        	dismissProgress();
            try {
                String content= response.toString();
        			// An empty body leaves the WebView unchanged. Otherwise the HTML is loaded
        			// with a UTF-8 MIME type and a null encoding argument.
        			if(!"".equals(content)){
        			webView.loadData(content, "text/html; charset=UTF-8", null);
        			}
            } catch (Exception e) {
                // If loading throws, the raw response text is shown as a toast instead.
                Toast.makeText(CaseInfoActivity.this, response, Toast.LENGTH_SHORT).show();
            }
        }
    };
 
    /**
     * Logs the body only when the error carries a network response with data; otherwise it just
     * closes the progress.
     */
    Response.ErrorListener errorListener=new Response.ErrorListener() {
        @Override
        public void onErrorResponse (VolleyError error) {
        	dismissProgress();
            if(error!=null&&error.networkResponse!=null&&error.networkResponse.data!=null){
                LogUtil.logErrorMessage("CASEINFO", "error:"+new String(error.networkResponse.data), "");
            }
        }
    };
    
    /**
     * For example, caseId 42 requests caseUrl plus "42/content", so caseUrl is expected to end at
     * the point where the id goes.
     */
    private void loadCaseInfo(){
    	AccountApi.getInstance(this).sendGet("CASEINFO", ApiEndpoints.caseUrl+caseId+"/content", successListener, errorListener);
    }
    
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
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
		setContentView(R.layout.activity_caseinfo);
		initViews();
		caseId = getIntent().getLongExtra("caseid", 0);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		showProgress("正在加载使用手册信息...");
		loadCaseInfo();
	}
	
	// 通过反射替换WebView的缩放控制器，隐藏缩放按钮
	public void setZoomControlGone(View view) {  
        Class<?> classType;  
        Field field;  
        try {  
            classType = WebView.class;  
            // If the field is missing or cannot be set, the exception is printed and the default
            // zoom controls remain.
            field = classType.getDeclaredField("mZoomButtonsController");  
            field.setAccessible(true);  
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);  
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);  
            try {  
                field.set(view, mZoomButtonsController);  
            } catch (IllegalArgumentException e) {  
                e.printStackTrace();  
            } catch (IllegalAccessException e) {  
                e.printStackTrace();  
            }  
        } catch (SecurityException e) {  
            e.printStackTrace();  
        } catch (NoSuchFieldException e) {  
            e.printStackTrace();  
        }  
    }  
}
