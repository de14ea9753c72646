/*
 * Shows product explanation content in a WebView, either by loading the page URL passed as
 * "serverceUrl" or, without one, by building HTML from the "explainImages" list. The title is
 * chosen from whether a URL is present and can then be replaced based on the "index" extra. TLS
 * certificate errors cancel the load.
 */
package com.talteza.chebao.customer.activities;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talteza.chebao.R;
import com.talteza.chebao.customer.util.CommonUtils2;

import java.util.List;

public class ProductDetatilImageActivity extends BaseActivity implements  View.OnClickListener  {

	private static String imageTag ="ProductImage";
	private WebView webView;
	private List<String> explainImages;
	private String serviceUrl;
    private ImageView backButton;
    private TextView titleView;
    /**
     * -1, the default when the extra is absent, matches none of the title overrides.
     */
    private int index=-1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caseinfo);
		explainImages = getIntent().getStringArrayListExtra("explainImages");
		// The extra key is spelled "serverceUrl" and must match the sender exactly.
		serviceUrl = getIntent().getStringExtra("serverceUrl");
		index = getIntent().getIntExtra("index", -1);
        initViews();
	}
	
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.topbarBack);
        titleView =(TextView) findViewById(R.id.topbarTitle);
        if(serviceUrl !=null && !"".equals(serviceUrl)){
            titleView.setText(getString(R.string.service_rule));
        }else{
            titleView.setText(getString(R.string.product_image_detail_html));
        }
        // These checks run after the URL-based choice and override it, e.g. index 3 with a URL
        // still shows the distribution title.
        if(index ==1){
        	titleView.setText(getString(R.string.product_after_service));
        }
        if(index==3){
        	titleView.setText(getString(R.string.product_distrabution));
        }
        if(index==4){
        	titleView.setText(getString(R.string.product_quality_service));
        }
        if(index==5){
        	titleView.setText(getString(R.string.order_to_exit_title));
        }

        backButton.setOnClickListener(this);
        
        webView = (WebView) findViewById(R.id.wvCaseInfo);
        
		webView.setWebViewClient(new WebViewClient() {
		// 处理https请求
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
					// cancel() stops loading any page whose certificate fails, so such a page
					// stays blank.
					handler.cancel(); 
			}
		});
		
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
		loadContent();
    }
	
	private void loadContent() {
		if (serviceUrl !=null && !"".equals(serviceUrl)) {
			webView.loadUrl(serviceUrl);
		}else {
			// The charset sits in the MIME type, and the null encoding means the data is not
			// Base64.
			webView.loadData(CommonUtils2.buildHtml(explainImages), "text/html; charset=UTF-8", null);
		}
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
}
