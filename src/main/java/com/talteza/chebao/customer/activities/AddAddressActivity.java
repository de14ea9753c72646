/*
 * Lets the user create a new delivery address or edit an existing one, and hands the result back
 * to the caller. When started with a "receiverinfo" extra, onCreate fills the form from it and
 * saving sends an update for that id; otherwise saving posts a new address. The region is chosen
 * only through CityPickerDialog, which reports back through handler and sets the province, city
 * and county id and name fields that fillForm also writes. After a successful request the activity
 * broadcasts "updateAddressReceiverInfo", returns the saved ReceiverInfo under "receiver" with
 * RESULT_OK and finishes.
 */
package com.talteza.chebao.customer.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.model.ReceiverInfo;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.view.CityPickerDialog;

import java.util.HashMap;
import java.util.Map;

public class AddAddressActivity extends BaseActivity implements
		OnClickListener {
	private ImageView backButton;
	private TextView titleView;
	private Button saveButton;

	/**
	 * Shows the chosen region as one string; its keyboard is disabled, so the region can only be
	 * set through the picker dialog.
	 */
	EditText cityEdit;
	
	private DisplayImageOptions displayOptions;
	
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;

	private ToggleButton defaultToggle;
	
	/**
	 * Address passed in as "receiverinfo"; non-null means edit mode, and its id is the one updated
	 * on save.
	 */
	private ReceiverInfo receiverInfo;
	/**
	 * Used both as the log tag and as the request tag passed to AccountApi.
	 */
	static String TAG = "AddAddressActivity";
	private CityPickerDialog addressDialog;
	
	
	
	/**
	 * Set from the "isOrderAddress" extra; it only changes the save button's label.
	 */
	private boolean isOrderAddress = false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch(requestCode)
		{
		
			default:
				break;
		}
	}
	
	/**
	 * Copies each non-null text value into the form, then the region ids and names into the
	 * activity's fields, so a save without reopening the picker resends the stored region.
	 */
	private void fillForm(ReceiverInfo receiverInfo){
		
		if(receiverInfo.getName() != null){
			nameEdit.setText(receiverInfo.getName());
		}
		
		if(receiverInfo.getPhone() != null){
			phoneEdit.setText(receiverInfo.getPhone());
		}
		
		if(receiverInfo.getProvince() != null){
			// Province, city and county names are joined with no separator, e.g. "A" + "B" + "C"
			// gives "ABC".
			cityEdit.setText(receiverInfo.getProvince()+receiverInfo.getCity()+receiverInfo.getCounty());
		}
		
		if(receiverInfo.getAddress() != null){
			addressEdit.setText(receiverInfo.getAddress());
		}
		
		defaultToggle.setChecked(receiverInfo.GetIsDefault());
		provinceId = receiverInfo.getProvinceId();
		provinceName = receiverInfo.getProvince();
		cityId = receiverInfo.getCityId();
		cityName = receiverInfo.getCity();
		countyId = receiverInfo.getCountyId();
		countyName = receiverInfo.getCounty();
		
		
	}
	
	/**
	 * Creates a new address by posting the map to ApiEndpoints.receiversUrl while a progress
	 * dialog is shown.
	 */
	private void addAddress(final Map<String,String> receiverInfo) {
		 Uri.Builder builder = Uri.parse(ApiEndpoints.receiversUrl).buildUpon();
	       
		 // Captured so the callback can log elapsed time, e.g. a reply 1,200 ms later is logged as
		 // "time:1200".
		 final long startTime = System.currentTimeMillis();
	        
	     showProgress(getString(R.string.doing_operation_waitting, "保存"));
		 AccountApi.getInstance(this).sendPost(TAG,
				 builder.toString(), new Listener<String>(){

					@Override
					public void onResponse(String response) {
						// Progress is dismissed first whatever the response; a null response
						// leaves the activity open with no message.
						dismissProgress();
						if(response != null){
							LogUtil.logInfo(TAG, "response: " + response.toString(), "");
							long endTime = System.currentTimeMillis();
							LogUtil.logErrorMessage(TAG, "time:" + (endTime - startTime), "");
							
							// The broadcast lets any registered receiver of
							// "updateAddressReceiverInfo" refresh its address list.
							Intent intent = new Intent(
									"updateAddressReceiverInfo");
					
							sendBroadcast(intent);
							
							ReceiverInfo tempInfo = new ReceiverInfo();
							// The new record's id comes from the "id" field of the JSON response
							// and the other values are parsed back from the string map. Region
							// names come from the activity fields because the map holds only ids.
							tempInfo.setId(Long.valueOf(JsonUtils.getJsonString(response, "id")));
							tempInfo.setOwnerId(Long.valueOf(receiverInfo.get("ownerId")));
							tempInfo.setName(receiverInfo.get("name"));
							tempInfo.setPhone(receiverInfo.get("phone"));
							tempInfo.setAddress(receiverInfo.get("address"));
							tempInfo.setProvinceId(Long.valueOf(receiverInfo.get("provinceId")));
							tempInfo.setProvince(provinceName);
							tempInfo.setCityId(Long.valueOf(receiverInfo.get("cityId")));
							tempInfo.setCity(cityName);
							tempInfo.setCountyId(Long.valueOf(receiverInfo.get("countyId")));
							tempInfo.setCounty(countyName);
							tempInfo.setIsDefault(Boolean.valueOf(receiverInfo.get("isDefault")));
							// The rebuilt ReceiverInfo is returned to the caller under "receiver"
							// with RESULT_OK before the activity finishes.
							Intent intent1 = new Intent();									
							intent1.putExtra("receiver", tempInfo);							    
							setResult(RESULT_OK,intent1);
							
							finish();
						}
					}}, new ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError response) {
								// A failure toast appears for every error; the log only when the
								// error carries a networkResponse whose data field is non-null.
								dismissProgress();
								CommonUtils2.showToast(AddAddressActivity.this, getString(R.string.doing_operation_fail, "保存"), Toast.LENGTH_SHORT);
								if(response != null){
									if(response.networkResponse != null){
										if(response.networkResponse.data != null){
											LogUtil.logErrorMessage(TAG, "error:" + (response.networkResponse.data == null ? "null" : new String(response.networkResponse.data)), "");
										}
									}
								}
							}}, receiverInfo);
		
	}
	
	/**
	 * Same flow as addAddress, but the address id is appended as a path segment to the receivers
	 * URL, and the result keeps the given addressId instead of reading one from the response.
	 */
	private void updateAddress(final Map<String,String> receiverInfo, final long addressId) {
		 Uri.Builder builder = Uri.parse(ApiEndpoints.receiversUrl).buildUpon();
	       builder.appendPath(String.valueOf(addressId));
		 final long startTime = System.currentTimeMillis();
		showProgress(getString(R.string.doing_operation_waitting, "修改"));
		 AccountApi.getInstance(this).sendRequest(Method.PUT,
	    			 TAG,builder.toString(),
	    			new Listener<String>(){

					@Override
					public void onResponse(String response) {
						dismissProgress();
						if(response != null){
							LogUtil.logInfo(TAG, "response: " + response.toString(), "");
							long endTime = System.currentTimeMillis();
							LogUtil.logErrorMessage(TAG, "time:" + (endTime - startTime), "");
							
							Intent intent = new Intent(
									"updateAddressReceiverInfo");
							sendBroadcast(intent);
							
							ReceiverInfo tempInfo = new ReceiverInfo();
							tempInfo.setId(addressId);
							tempInfo.setOwnerId(Long.valueOf(receiverInfo.get("ownerId")));
							tempInfo.setName(receiverInfo.get("name"));
							tempInfo.setPhone(receiverInfo.get("phone"));
							tempInfo.setAddress(receiverInfo.get("address"));
							tempInfo.setProvinceId(Long.valueOf(receiverInfo.get("provinceId")));
							tempInfo.setProvince(provinceName);
							tempInfo.setCityId(Long.valueOf(receiverInfo.get("cityId")));
							tempInfo.setCity(cityName);
							tempInfo.setCountyId(Long.valueOf(receiverInfo.get("countyId")));
							tempInfo.setCounty(countyName);
							tempInfo.setIsDefault(Boolean.valueOf(receiverInfo.get("isDefault")));
							
							
							Intent intent1 = new Intent();									
							intent1.putExtra("receiver", tempInfo);							    
							setResult(RESULT_OK,intent1);
							
							finish();
						}
					}}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError response) {
						dismissProgress();
						CommonUtils2.showToast(AddAddressActivity.this, getString(R.string.doing_operation_fail, "修改"), Toast.LENGTH_SHORT);
						if(response != null){
							if(response.networkResponse != null){
								if(response.networkResponse.data != null){
									LogUtil.logErrorMessage(TAG, "error:" + (response.networkResponse.data == null ? "null" : new String(response.networkResponse.data)), "");
								}
							}
						}
					}}, receiverInfo);
		
	}
	
	/**
	 * Checks the fields in order and shows a toast for the first one that fails, so only one
	 * message appears; returns true only when all pass. The numeric check treats 0 as no region
	 * chosen.
	 */
	private boolean validateInput(String name, String phone,  long cityId, String address){
		boolean isInputRight = false;
		if(name == null || "".equals(name)){
			CommonUtils2.showToast(this, getString(R.string.receiver_name_not_empty), Toast.LENGTH_SHORT);
		}else if (phone == null ||!CommonUtils2.isPhoneNumber(phone)){
			CommonUtils2.showToast(this, getString(R.string.input_right_phone_number), Toast.LENGTH_SHORT);
		}else if (cityId == 0){
			CommonUtils2.showToast(this, getString(R.string.receiver_choose_area), Toast.LENGTH_SHORT);
		}else if (address == null || "".equals(address)){
			CommonUtils2.showToast(this, getString(R.string.receiver_address_not_right), Toast.LENGTH_SHORT);
		}else{
			isInputRight = true;
		}
		
		
		return isInputRight;
	}
	
	private void initViews() {

		Intent intent=getIntent();
		// Read before the views are bound because it decides the save button's label.
		isOrderAddress = intent.getBooleanExtra("isOrderAddress", false);
		backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.topbarTitle);
		titleView.setText(getString(R.string.add_address_receiver));
		saveButton = (Button) findViewById(R.id.save);
		if(isOrderAddress){
			saveButton.setText(getString(R.string.save_and_use));
		}
		saveButton.setOnClickListener(this);
		cityEdit = (EditText) findViewById(R.id.receiver_city_province);
		// TYPE_NULL stops the soft keyboard from opening on this field.
		cityEdit.setInputType(InputType.TYPE_NULL);
		cityEdit.setOnClickListener(this);
		// Opening the picker on focus as well as on click means the field's first tap, which only
		// moves focus, already shows the dialog.
		cityEdit.setOnFocusChangeListener(new OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showAreaDialog();
				}
				
			}});
	
		nameEdit = (EditText) findViewById(R.id.receiver_name);
		phoneEdit = (EditText) findViewById(R.id.receiver_phone_number);
		
		addressEdit = (EditText) findViewById(R.id.receiver_address);
		defaultToggle = (ToggleButton) findViewById(R.id.default_address);


	}	
	

	/**
	 * Region chosen either by fillForm or by the picker handler; 0 means none chosen yet.
	 */
	long provinceId;
	long cityId;
	long countyId;
	
	String provinceName;
	String cityName;
	String countyName;
	
	/**
	 * Receives the picker's choice: a message with what == 1 carries a Bundle of province, city
	 * and area ids and names, and the area values become the county fields. The three names are
	 * then joined into cityEdit; any other message is ignored.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				provinceId =  msg.getData().getLong("provinceId");
				cityId = msg.getData().getLong("cityId");
				countyId = msg.getData().getLong("areaId");
				
				provinceName = msg.getData().getString("provinceName");
				cityName = msg.getData().getString("cityName");
				countyName = msg.getData().getString("areaName");
				cityEdit.setText(provinceName + cityName +countyName);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Creates the dialog only once, seeded with the ids current at that moment, and reuses it
	 * afterwards. The isShowing check keeps focus and click from opening it twice.
	 */
	public void showAreaDialog() {
        if (addressDialog == null) {
            addressDialog = new CityPickerDialog(this, handler, R.style.MyDialogStyleBottom,
            		provinceId,cityId,countyId);
            android.view.WindowManager.LayoutParams p = addressDialog.getWindow().getAttributes();
            p.x = 0;
            p.y = -1000;
            // The dialog's window is anchored to the bottom of the screen and closes on an outside
            // touch or back.
            p.gravity = Gravity.BOTTOM;
            addressDialog.onWindowAttributesChanged(p);
            addressDialog.setCanceledOnTouchOutside(true);
            addressDialog.setCancelable(true);
        }
        if (!addressDialog.isShowing()) {
            addressDialog.show();
        }
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initViews();

		displayOptions = new DisplayImageOptions.Builder()
		.showStubImage(
				R.drawable.minepic)
		.showImageForEmptyUri(R.drawable.minepic)
		.showImageOnFail(
				R.drawable.minepic)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(15))
		.resetViewBeforeLoading(true)
		.build();
		

		// Whether this extra is present decides between update and create on save.
		receiverInfo = getIntent().getParcelableExtra("receiverinfo");
		if(receiverInfo != null){
			fillForm(receiverInfo);
		}
		
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.receiver_city_province:
			showAreaDialog();
			break;
		case R.id.topbarBack:
			finish();
			break;
		case R.id.save:
			String name = nameEdit.getText().toString();
			String phone = phoneEdit.getText().toString();
			
			String address = addressEdit.getText().toString();
		
			boolean isDefault = defaultToggle.isChecked();
			// Values are packed into a string map only when validation passes, with ids and the
			// flag converted by String.valueOf, e.g. provinceId 11 becomes "11".
			if(validateInput(name,phone,provinceId,address))
			{
				Map<String,String> receiverInfoMap  = new HashMap<String,String>();
				// The owner id comes from the preferences helper created in CheBao.onCreate.
				receiverInfoMap.put("ownerId", String.valueOf(CheBao.getInstance().customerManager.getOwnerId().get()));
				receiverInfoMap.put("name", name == null ? "" : name);
				receiverInfoMap.put("phone", phone == null ? "" : phone);
				receiverInfoMap.put("address", address == null ? "" : address);
				receiverInfoMap.put("provinceId", String.valueOf(provinceId));
				receiverInfoMap.put("cityId", String.valueOf(cityId));
				receiverInfoMap.put("countyId",String.valueOf(countyId));
				receiverInfoMap.put("isDefault", String.valueOf(isDefault));
				// Editing adds "id" to the map and updates that record; otherwise a new address is
				// posted.
				if( receiverInfo != null){
					receiverInfoMap.put("id", String.valueOf(receiverInfo.getId()));
					updateAddress(receiverInfoMap,receiverInfo.getId());
				}else{			
					addAddress(receiverInfoMap);
				}
			}
			break;
		default:
			break;
		}

	}

}
