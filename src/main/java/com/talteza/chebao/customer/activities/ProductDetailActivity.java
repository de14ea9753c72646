/*
 * Shows one product's details, fetched by the id passed in the launching intent, in an expandable
 * list with a bottom bar for add-to-cart, customer-service chat and the cart. onCreate runs
 * initViews, which binds views and registers the chat message receiver, then setupList, which
 * binds an adapter over an empty product, starts the GET request and registers the cart-count
 * receiver. A successful response replaces productInfo and the adapter and enables add-to-cart, so
 * the click handlers read whichever product was loaded last. onResume refreshes the unread-message
 * badge, and onDestroy unregisters both receivers.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.activities.adapter.ProductDetailAdapter;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.cart.CartDao;
import com.talteza.chebao.customer.model.ProductInfo;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;

/**
 * 商品详情
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout messageLayout;
	private RelativeLayout cartLayout;
    private ImageView backButton;
    private TextView titleView;
    private FrameLayout homeLayout;
    private ImageView homeButton;
    ExpandableListView detailList;
	ProductDetailAdapter adapter;
	TextView addToCartButton;
	private long productId;
	private TextView customerServiceButton;
    String detailTag = "ProductDetailActivity";
    TextView cartCountView;
    private TextView unreadCountView;
    private ProductDetailCartCountReceiver cartCountReceiver;
    /**
     * Starts as an empty instance so the first adapter and the click handlers have a non-null
     * product before the request returns.
     */
    ProductInfo productInfo = new ProductInfo();
    private NewMessageReceiver newMessageReceiver;
    private View cartDividerLine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initViews();
		setupList();
	}

    /**
     * 初始化控件
     */
    private void initViews() {
        messageLayout = (FrameLayout) findViewById(R.id.topbarMessagelayout);
        cartLayout = (RelativeLayout) findViewById(R.id.bottombarChartlayout);
        backButton = (ImageView) findViewById(R.id.topbarBack);
        titleView =(TextView) findViewById(R.id.topbarTitle);
        homeLayout = (FrameLayout) findViewById(R.id.topbarHomelayout);
        homeLayout.setVisibility(View.VISIBLE);
        homeButton = (ImageView) findViewById(R.id.topbarHome);
        homeButton.setVisibility(View.VISIBLE);
        homeButton.setOnClickListener(this);
        messageLayout.setVisibility(View.VISIBLE);
        cartLayout.setVisibility(View.VISIBLE);
        detailList = (ExpandableListView) findViewById(R.id.elv_product_detail);
        detailList.setGroupIndicator(null);
        detailList.setDivider(null);
        //footerview
        View footerView = new View(this);
        // AbsListView.LayoutParams heights are in pixels, so the footer adds a fixed 200-pixel
        // strip in the background colour below the last row.
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,200));
        footerView.setBackgroundResource(R.color.main_bg_color);
        footerView.setClickable(false);
        detailList.addFooterView(footerView);
        backButton.setOnClickListener(this);
        messageLayout.setOnClickListener(this);
        cartLayout.setOnClickListener(this);
        titleView.setText(getString(R.string.product_detail));
        addToCartButton = (TextView) findViewById(R.id.add_to_chart);
        addToCartButton.setBackgroundColor(getResources().getColor(R.color.gray));
        addToCartButton.setOnClickListener(this);
        // setOnClickListener makes the button clickable; it stays off until the product has loaded.
        addToCartButton.setClickable(false);
        // A missing extra yields 0, which is still appended to the request URL as is.
        productId = getIntent().getLongExtra("productId", 0);
        customerServiceButton = (TextView) findViewById(R.id.bottom_advisory_customer_service);
        customerServiceButton.setOnClickListener(this);
        cartCountView = (TextView) findViewById(R.id.bottomCartCount);
        //消息未读信息
        unreadCountView= (TextView) findViewById(R.id.topbarUnreadCount);
        newMessageReceiver = new NewMessageReceiver(ProductDetailActivity.this);
        // The receiver listens for the chat SDK's new-message broadcast; the priority of 3 set
        // below orders it against other receivers of that broadcast.
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        cartDividerLine = findViewById(R.id.bottom_cart_divider_line);
        cartDividerLine.setVisibility(View.VISIBLE);
        filter.setPriority(3);
        registerReceiver(newMessageReceiver,filter);
    }

    /**
     * 初始化数据
     */
	private void setupList() {
		// The adapter is first built over the empty productInfo; loadProductDetail later swaps in
		// a new adapter rather than updating this one.
		if (adapter == null) {
			adapter = new ProductDetailAdapter(this, productInfo);
		}
		detailList.setAdapter(adapter);
		detailList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning true for group 0 consumes the click, so the first group can never be
				// toggled; other groups keep the default expand/collapse behaviour.
				if (groupPosition>0) {
					return false;
				}else {
					return true;
				}
			}
		});
		loadProductDetail();
        if(cartCountReceiver == null){
            cartCountReceiver = new ProductDetailCartCountReceiver(ProductDetailActivity.this);
        }
        // Registering before the CartDao broadcastCount call means this screen is already
        // listening for "cartCount" when that call runs.
        registerReceiver(cartCountReceiver,new IntentFilter("cartCount"));
        CartDao.getInstance(this).broadcastCount();
	}

    /**
     * 加载产品详情数据
     */
	private void loadProductDetail() {
		
		String url = ApiEndpoints.goodsUrl;
		Uri.Builder builder = Uri.parse(url).buildUpon();
		// The id becomes the last path segment, e.g. productId 42 gives goodsUrl followed by
		// "/42".
		builder.appendPath(String.valueOf(productId));
		// Captured so the success handler can log the elapsed request time.
		final long startTime = System.currentTimeMillis();
		showProgress(getString(R.string.doing_operation_waitting,"\u52a0\u8f7d"));
		Response.Listener<String> successListener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissProgress();
				// A null or empty body only dismisses the progress dialog; the product, adapter
				// and disabled button stay unchanged.
				if (response!=null && !"".equals(response)) {
					LogUtil.logInfo(detailTag, "response: "+response.toString(), "");
					long endTime = System.currentTimeMillis();
					LogUtil.logInfo(detailTag, "time:"+(endTime-startTime), "");
					// A parsed result replaces the field, so later clicks on add-to-cart or
					// customer service use the loaded product; a body that fails to parse keeps it.
					ProductInfo parsed = JsonUtils.fromJson(response, ProductInfo.class);
					if (parsed!=null) {
						productInfo = parsed;
						// A fresh adapter is bound because the old one holds the previous product
						// instance.
						adapter = new ProductDetailAdapter(ProductDetailActivity.this, productInfo);
						detailList.setAdapter(adapter);
						// Expansion starts at index 1, leaving group 0 in its default state, which
						// the group-click listener also keeps fixed.
						for (int i = 1; i < adapter.getGroupCount(); i++) {
							detailList.expandGroup(i);
						}
						addToCartButton.setBackgroundResource(R.drawable.btn_bottom_save_selector);
						addToCartButton.setClickable(true);
					}
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgress();
				// After a failed request add-to-cart stays unclickable, so the empty product can't
				// be added.
				addToCartButton.setClickable(false);
				// The server's body is logged only when the error carries a network response with
				// data.
				if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
					LogUtil.logErrorMessage(detailTag, "error:"+new String(error.networkResponse.data),"");
				}
			}
		};
		AccountApi.getInstance(this).sendGet(detailTag, builder.toString(), successListener, errorListener);
	}

    /**
     * 更新未读消息
     */
    public void updateUnreadBadge() {
        int total = getUnreadCount();
        // Zero hides the badge, so a stale count from an earlier visit is not left showing.
        if (total>0) {
            //显示信息数量
            unreadCountView.setText(String.valueOf(total));
            unreadCountView.setVisibility(View.VISIBLE);
        }
        else {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取未读取的消息数目
     */
    public int getUnreadCount() {
        // Counts unread messages across all conversations known to the chat SDK's manager.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * Results from started activities are ignored here, because none are started for a result.
     */
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.topbarMessagelayout:
            // The app-level login flag is checked first; if only the chat session is missing,
            // login is called with the saved credentials and MessageActivity is opened right away.
            if (Flags.isLogin) {
                if (HXSDKHelper.getInstance().isLogined()) {
                    Intent intent = new Intent(ProductDetailActivity.this, MessageActivity.class);
                    startActivity(intent);
                }else{
                    AccountApi.getInstance(ProductDetailActivity.this).login(ProductDetailActivity.this, CheBao.getInstance().customerManager.getSavedUsername().get(),CheBao.getInstance().customerManager.getSavedPassword().get());
                    Intent intent = new Intent(ProductDetailActivity.this, MessageActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
                // The "gotocode" extra 108 tells LoginActivity which screen this login came from;
                // the customer-service path passes 116.
                intent.putExtra("gotocode", 108);
                startActivity(intent);
            }
            break;
		case R.id.add_to_chart:
			// Only reachable once a parsed product has enabled the button, so the loaded
			// productInfo is what gets added.
			CartDao.getInstance(this).add(productInfo);
			CommonUtils2.showToast(ProductDetailActivity.this, getString(R.string.add_to_cart_success), Toast.LENGTH_LONG);
			break;
		case R.id.bottom_advisory_customer_service:
			if (Flags.isLogin) {
				if (HXSDKHelper.getInstance().isLogined()) {
					// Opens a chat with the fixed service id "8002", sending the product's name,
					// code and OEM number as the opening text.
					startChat(ProductDetailActivity.this, "8002", "配件导购", "商品名称:"+productInfo.getName()+";商品编码："+productInfo.getCode()+";原厂编码："+productInfo.getOemNumber());
				}else {
					AccountApi.getInstance(ProductDetailActivity.this).login(ProductDetailActivity.this, CheBao.getInstance().customerManager.getSavedUsername().get(),CheBao.getInstance().customerManager.getSavedPassword().get());
					startChat(ProductDetailActivity.this, "8002", "配件导购", "商品名称:"+productInfo.getName()+";商品编码："+productInfo.getCode()+";原厂编码："+productInfo.getOemNumber());
				}
			}else {
				Intent intent = new Intent(ProductDetailActivity.this, LoginActivity.class);
				intent.putExtra("gotocode", 116);
				startActivity(intent);
			}
			break;
		case R.id.topbarHome:
			startMainActivity(ProductDetailActivity.this);
			break;
		case R.id.topbarBack:
			finish();
			break;
		case R.id.bottombarChartlayout:
			startActivity(new Intent(ProductDetailActivity.this, CartActivity.class));
			break;
		default:
			break;
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Failures from unregistering the message receiver are swallowed so that onDestroy always
        // goes on to the cart receiver.
        try {
            unregisterReceiver(newMessageReceiver);
        } catch (Exception e){}
        if(cartCountReceiver!=null){
            unregisterReceiver(cartCountReceiver);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so messages read elsewhere update the badge.
        updateUnreadBadge();
    }
}
