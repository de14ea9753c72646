/*
 * Provides the screen for adding a new car or editing an existing one, and sends the result to the
 * server. onCreate binds the views, builds the image options and, if a "carinfo" extra is present,
 * fills the form from it. The user picks a model through ChooseBrandActivity, scans or photographs
 * the frame number, and chooses a registration date; each result comes back through
 * onActivityResult or through the small listener classes. Those listener classes read and write
 * the package-private fields datePickerDialog, optionsDialog, registerTimeInput and vinAssetId. On
 * save, the inputs are validated, and then editCar runs when carInfo was passed in, otherwise
 * addCar.
 */
package com.talteza.chebao.customer.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.crop.CropUtils;
import com.talteza.chebao.customer.model.CarInfo;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.account.IdCallback;
import com.talteza.chebao.customer.util.AvatarUtil;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.ImageLoadUtil;
import com.talteza.chebao.customer.util.LogUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class AddCarActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backButton;
	private TextView titleText;
	private Button saveButton;
	private EditText plateNumberInput;
	private EditText frameNumberInput;
	private EditText mileageInput;
	EditText registerTimeInput;
	private Button readButton;
	private TextView currentCarNameText;
	private RelativeLayout currentCarHead;
    private ImageView carIconView;
    private TextView carModelText;
    /**
     * Non-null only when the screen was started with a "carinfo" extra; onClick uses it to choose
     * between editing and adding.
     */
    private CarInfo carInfo;
    /**
     * Boxed so it can stay null until a model is prefilled or chosen; validateInputs rejects both
     * null and 0.
     */
    private Long modelId;
    /**
     * Package-private so the focus and click listeners can show it; it is created in initViews and
     * must exist before showCarInfo runs.
     */
    DatePickerDialog datePickerDialog;
	private DisplayImageOptions imageOptions;
	/**
	 * Package-private so the list handler can dismiss it when the cancel item is tapped.
	 */
	Dialog optionsDialog;
	private ImageView frameImageView;
	/**
	 * Set asynchronously by the upload callback, and null until an upload returns; save sends
	 * whatever value it holds at that moment.
	 */
	String vinAssetId; //车辆识别码照片Id
	/**
	 * Shared by the request calls and by every listener class as the log and request tag.
	 */
	static String TAG = AddCarActivity.class.getSimpleName();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_car);
		// Must run before showCarInfo, which calls init on datePickerDialog; that dialog only
		// exists once initViews has built it.
		initViews();
		// Built before showCarInfo because the prefill passes these options to displayImage; the
		// same placeholder is shown while loading, for an empty uri and on failure.
		imageOptions = new DisplayImageOptions.Builder()	
		    .showStubImage(R.drawable.default_image)			
			.showImageForEmptyUri(R.drawable.default_image)				
			.showImageOnFail(R.drawable.default_image)
			.cacheInMemory(true)					
			.cacheOnDisc(true)					
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(0)) // 设置成圆角图片
			.resetViewBeforeLoading(true)
			.build();
		
		// A present extra switches the screen into edit mode for the rest of its life.
		carInfo = getIntent().getParcelableExtra("carinfo");
		if(carInfo != null){			
			showCarInfo(carInfo);
		}
		
		

	}
	
	/**
	 * Copies only non-null, non-empty or positive fields, so missing values keep the defaults from
	 * initViews; a logo url reverses the default visibility by showing the icon and hiding the
	 * model text.
	 */
	private void showCarInfo(CarInfo carInfo){
		if(carInfo.getCode() != null){
			plateNumberInput.setText(carInfo.getCode());
		}
		
		if(carInfo.getVin() != null){
			frameNumberInput.setText(carInfo.getVin());
		}
		
		if(carInfo.getLogoUrl() != null && !"".equals(carInfo.getLogoUrl())){
			carIconView.setVisibility(View.VISIBLE);
			carModelText.setVisibility(View.GONE);
			ImageLoadUtil.displayImage(carInfo.getLogoUrl(),carIconView,imageOptions);
		}
		
		if(carInfo.getModelName() != null && !"".equals(carInfo.getModelName())){
			currentCarNameText.setText(carInfo.getModelName());
		}
		
		// A modelId of 0 leaves the field null, so saving will prompt the user to choose a model.
		if(carInfo.getModelId() != 0){
			modelId = carInfo.getModelId();
		}
		
		if(carInfo.getKilo() > 0){
			mileageInput.setText(String.valueOf(carInfo.getKilo()));
		}
		
		if(carInfo.getBuyAt() > 0){
			registerTimeInput.setText(CommonUtils2.formatDate(carInfo.getBuyAt()));
		}
		
		if(carInfo.getVinAssetUrl() != null && !"".equals(carInfo.getVinAssetUrl())){
			frameImageView.setVisibility(View.VISIBLE);
			ImageLoadUtil.displayImage(carInfo.getVinAssetUrl(), frameImageView, imageOptions);
		}
		
		// Starts the picker at the stored buyAt time in the local time zone, or today when none is
		// stored; the null listener means no change callback is attached by this init.
		Calendar calendar = Calendar.getInstance();  
		if(carInfo.getBuyAt() > 0){
			calendar.setTimeInMillis(carInfo.getBuyAt());
		}
		datePickerDialog.getDatePicker().init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),  			
	            null);  
	}

    /**
     * Builds ownerInfoUrl/<ownerId>/car, so owner 42 gives ".../42/car", and posts the params;
     * AddCarResponseListener and AddCarErrorListener get the start time or the activity to dismiss
     * the progress shown here.
     */
    private void addCar(Map<String,String> inputParams){
        Uri.Builder builder = Uri.parse(ApiEndpoints.ownerInfoUrl).buildUpon();
        builder.appendPath(String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
        builder.appendPath("car");
        final long time = System.currentTimeMillis();
        showProgress(getString(R.string.doing_operation_waitting, "保存"));
        //取回响应
        AddCarResponseListener listener = new AddCarResponseListener(this, time);
        AddCarErrorListener errorListener = new AddCarErrorListener(this);
        AccountApi.getInstance(this).sendPost(TAG, builder.toString(), listener, errorListener, inputParams);
    }

    /**
     * Targets ownerCarsUrl/<id> and sends a PUT through sendRequest;
     * EditCarResponseListener reports success by broadcast, and EditCarErrorListener reports
     * failure.
     */
    private void editCar(Map<String,String> inputParams, long id){
        Uri.Builder builder = Uri.parse(ApiEndpoints.ownerCarsUrl).buildUpon();
        builder.appendPath(String.valueOf(id));
        final long time = System.currentTimeMillis();
        showProgress(getString(R.string.doing_operation_waitting, "修改"));
        //取回响应
        EditCarResponseListener listener = new EditCarResponseListener(this, time);
        EditCarErrorListener errorListener = new EditCarErrorListener(this);
        AccountApi.getInstance(this).sendRequest(Method.PUT, TAG, builder.toString(), listener, errorListener, inputParams);
    }
    //验证输入是否合法
    private boolean validateInputs(Long modelId, String plateNumber, String frameNumber) {
        boolean result = false;
        if (modelId == null || modelId == 0) {
            CommonUtils2.showToast(this, getString(R.string.pls_choose_model), Toast.LENGTH_SHORT);
        } else if (plateNumber == null || "".equals(plateNumber)) {
            CommonUtils2.showToast(this, getString(R.string.car_plate_number_hint), Toast.LENGTH_SHORT);
        } else if (!CommonUtils2.isChineseName(plateNumber)) {
            CommonUtils2.showToast(this, getString(R.string.car_plate_number_not_correct), Toast.LENGTH_SHORT);
        } else if (frameNumber != null && !"".equals(frameNumber) && !CommonUtils2.isVinCode(frameNumber)){
        	CommonUtils2.showToast(this, getString(R.string.input_right_vin_code), Toast.LENGTH_SHORT);
        }else {
            result = true;
        }
        return result;
    }
	
	/**
	 * Binds every view and attaches the listeners; it also creates the date dialog, which later
	 * code assumes is non-null.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.topbarBack);
		backButton.setOnClickListener(this);
		
		titleText = (TextView) findViewById(R.id.topbarTitle);
		titleText.setText("添加爱车");

		saveButton = (Button) findViewById(R.id.save);	
		saveButton.setOnClickListener(this);
		plateNumberInput = (EditText) findViewById(R.id.add_plate_number);
		frameNumberInput = (EditText) findViewById(R.id.add_frame_number);
		mileageInput = (EditText) findViewById(R.id.mine_mileage_number);
		registerTimeInput = (EditText) findViewById(R.id.mine_register_time);
		carIconView = (ImageView) findViewById(R.id.mine_car_icon); //车标
		carModelText = (TextView) findViewById(R.id.mine_car_model_text);
		
		//初始化的时候,车标图片不可见,当用户选择车型之后才可见
		carIconView.setVisibility(View.GONE);
		carModelText.setVisibility(View.VISIBLE);
		
		//车辆识别码图片
		frameImageView = (ImageView) findViewById(R.id.frame_number_image);
		
		// TYPE_NULL keeps the keyboard closed so the date comes only from the dialog. Focus and
		// click both open it, because the first tap only gives focus and later taps only click.
		registerTimeInput.setInputType(InputType.TYPE_NULL);
        registerTimeInput.setOnFocusChangeListener(new RegisterDateFocusListener(this));
		
		registerTimeInput.setOnClickListener(new RegisterDateClickListener(this));
		readButton = (Button) findViewById(R.id.read_or_read);
		readButton.setOnClickListener(this);
		
		currentCarNameText = (TextView) findViewById(R.id.mine_current_car_name);
		
		Calendar currentDate = Calendar.getInstance();
		RegisterDateSetListener dateListener = new RegisterDateSetListener(this);
        // Opens on today's date; RegisterDateSetListener writes the picked date back as formatted text.
        datePickerDialog = new DatePickerDialog(this, R.style.AppTheme_Dialog, dateListener, currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setCalendarViewShown(false);
        // Capping the picker at the current time keeps future registration dates from being
        // picked.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        
        /**
         * 设置对话框出现的位置 
         */  
        WindowManager.LayoutParams lay = datePickerDialog.getWindow().getAttributes();
        // Anchors the dialog to the bottom with a y offset of -1000; onWindowAttributesChanged
        // applies the edited params to the window.
        lay.x = 0;
        lay.y = -1000;
        lay.gravity = Gravity.BOTTOM;        
        datePickerDialog.onWindowAttributesChanged(lay);
        datePickerDialog.setCanceledOnTouchOutside(true);
        datePickerDialog.setCancelable(true);  

		
		currentCarHead = (RelativeLayout) findViewById(R.id.mine_current_car_head);
		currentCarHead.setOnClickListener(this);
		
	}
	
	/**
	 * Item order is a contract: indexes 0 to 3 (scan, camera, album, cancel) map directly to the
	 * cases in FrameNumberOptionsListener. A failure while building or showing the dialog is
	 * logged, and the screen carries on.
	 */
	public void showFrameNumberDialog(){

        try{
            optionsDialog = new AlertDialog.Builder(this).setItems(new CharSequence[]{getString(R.string.read_or_read),getString(R.string.from_camera), getString(R.string.from_album), getString(R.string.cancel)}, new FrameNumberOptionsListener(this)).create();


            optionsDialog.setTitle(R.string.get_car_frame_number);
            optionsDialog.setCanceledOnTouchOutside(true);
            optionsDialog.show();
        } catch (Exception e){
            LogUtil.logException(TAG, e, null);
        }
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 and 2 hand camera and gallery results to AvatarUtil for cropping;
		// CropUtils.REQUEST_CROP reads the cropped image uri through CropUtils.
		switch (requestCode) {
            case 1:
                AvatarUtil.cropCameraPhoto(AddCarActivity.this,resultCode);
                break;
            case 2:
                AvatarUtil.cropGalleryResult(AddCarActivity.this,resultCode,data);
                break;
            case 102:                                                    //接收选择车型的结果
                if(resultCode == Activity.RESULT_OK){
                	// The chosen model replaces modelId even when this screen is editing; the name
                	// is set even if it is null, while the logo changes only when a url exists.
                	CarInfo carInfo = data.getParcelableExtra("carinfo");
                	if(carInfo != null){
                		modelId = carInfo.getModelId();
                		String name = carInfo.getModelName();
                		String carIconUrl = carInfo.getLogoUrl();
                		if(carIconUrl != null){
                			carIconView.setVisibility(View.VISIBLE);
                			carModelText.setVisibility(View.GONE);
                			ImageLoadUtil.displayImage(carIconUrl, carIconView, imageOptions);
                		}
                		currentCarNameText.setText(name);
                	}                 	
                }
                break;
            // Comes from ScanerActivity, started by list item 0; the barcodeValue extra overwrites
            // whatever frame number was typed.
            case 103:
            	if(resultCode == Activity.RESULT_OK){
            		Bundle b = data.getExtras(); 
            		String frame_number = b.getString("barcodeValue");
            		frameNumberInput.setText(frame_number);
            	}
            	break;
            case CropUtils.REQUEST_CROP:
            	if (data != null && CropUtils.getResultUri(data) != null) {						
					try {
						// If loading the bitmap throws, nothing is shown or uploaded and the
						// previous vinAssetId stays. Otherwise the image is saved, displayed, and
						// uploaded from AvatarUtil.tempPath, and the callback stores the returned
						// id.
						Bitmap vinBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), CropUtils.getResultUri(data));
						AvatarUtil.saveBitmap(vinBitmap);
						frameImageView.setVisibility(View.VISIBLE);
						frameImageView.setImageBitmap(vinBitmap);
						//上传车辆识别码照片并取回其Id
						AccountApi.getInstance(this).getUploadPolicy(TAG, ApiEndpoints.vinApiUrl, AvatarUtil.tempPath, new VinPhotoIdCallback(this));
					} catch (FileNotFoundException e) {
					
					} catch (IOException e) {
						
					}
				}
            	break;
        }
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()){
            case R.id.topbarBack:
                finish();
                break;
            case R.id.save:
                	// Params are collected before validation and sent only if it passes; the date
                	// text is turned back into milliseconds by CommonUtils2.parseDate, and
                	// defaultCar is always "Y".
                	String plateNumber = plateNumberInput.getText().toString();
                    String frameNumber = frameNumberInput.getText().toString();
                    String mileageNumber = mileageInput.getText().toString();
                    long registerTime = CommonUtils2.parseDate(registerTimeInput.getText().toString());
                    Map<String, String> inputParams = new HashMap<String, String>();
                    inputParams.put("ownerId", String.valueOf(CheBao.getInstance().customerManager.ownerId().get()));
                    inputParams.put("modelId", String.valueOf(modelId));
                    inputParams.put("code",plateNumber);
                    inputParams.put("vin",frameNumber);
                    inputParams.put("vinAssetId",vinAssetId);
                    inputParams.put("kilo",mileageNumber);
                    inputParams.put("buyAt", String.valueOf(registerTime));
                    inputParams.put("defaultCar", "Y");
                    if (validateInputs(modelId, plateNumber, frameNumber)) {
                    	// In edit mode the id goes into both the body and the URL path.
                    	if(this.carInfo != null){
                    		inputParams.put("id", String.valueOf(this.carInfo.getId()));
                    		editCar(inputParams,this.carInfo.getId());
                    	}else {
                    		addCar(inputParams);
                    	}
                    }
                break;
            case R.id.read_or_read:
            	showFrameNumberDialog();  
            	break;
            case R.id.mine_current_car_head:
            	// Request code 102 matches the model-result case in onActivityResult.
            	Intent intent = new Intent(this,ChooseBrandActivity.class);
            	startActivityForResult(intent, 102);
            	break;
        }
	}

	/**
	 * Shows the registration date dialog when its field gains focus; the null check ignores focus
	 * before the dialog exists.
	 */
	static class RegisterDateFocusListener implements View.OnFocusChangeListener{
		final AddCarActivity activity;

		RegisterDateFocusListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus){
			if(activity.datePickerDialog != null && hasFocus){
				activity.datePickerDialog.show();
			}
		}
	}

	/**
	 * Handles a successful edit request. It always dismisses the progress first; a null response
	 * leaves the screen open, while any other response is logged, announced and the screen closed.
	 */
	static class EditCarResponseListener implements Response.Listener<String>{
		final AddCarActivity activity;
		final long startTime;

		EditCarResponseListener(AddCarActivity addCarActivity,long time){
			activity = addCarActivity;
			startTime = time;
		}

		@Override
		public void onResponse(String response){
			activity.dismissProgress();
			if(response != null){
				LogUtil.logInfo(AddCarActivity.TAG, "response: " + response.toString(), "");
				long now = System.currentTimeMillis();
				// Logs elapsed milliseconds since the request began; a start of 1000 and now of 1350
				// gives "time:350".
				LogUtil.logErrorMessage(AddCarActivity.TAG, "time:" + (now - startTime), "");
				//发送更新"我的爱车"页面的信息的广播
				Intent intent = new Intent("updateMineCarInfo");
				activity.sendBroadcast(intent);
				// Finishing right after the broadcast returns to the previous screen, which can
				// refresh from the update broadcast.
				activity.finish();
			}
		}
	}

	/**
	 * Handles a failed edit request. Progress is dismissed and the failure toast shown for every
	 * error, a timeout or no connection too; the log appears only when the error carries response
	 * bytes.
	 */
	static class EditCarErrorListener implements Response.ErrorListener{
		final AddCarActivity activity;

		EditCarErrorListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onErrorResponse(VolleyError volleyError){
			activity.dismissProgress();
			// The escape-string argument fills the doing_operation_fail template.
			CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_fail, new Object[] {
				"\u4fee\u6539"
			}), Toast.LENGTH_SHORT);
			if(volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null){
				LogUtil.logErrorMessage(AddCarActivity.TAG, "error:" + (volleyError.networkResponse.data == null ? "null" : new String(volleyError.networkResponse.data)), "");
			}
		}
	}

	/**
	 * Opens the date dialog on every tap of the field, covering taps after the focus listener has
	 * already fired.
	 */
	static class RegisterDateClickListener implements View.OnClickListener{
		final AddCarActivity activity;

		RegisterDateClickListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onClick(View view){
			if(activity.datePickerDialog != null){
				activity.datePickerDialog.show();
			}
		}
	}

	/**
	 * Writes the date chosen in the picker back into registerTimeInput as formatted text.
	 */
	static class RegisterDateSetListener implements DatePickerDialog.OnDateSetListener{
		final AddCarActivity activity;

		RegisterDateSetListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth){
			Calendar calendar = Calendar.getInstance();
			// set keeps the current time-of-day fields, and month is zero-based as DatePicker supplies
			// it, so index 0 means January.
			calendar.set(year, month, dayOfMonth);
			// The text written here is what onClick later turns back into milliseconds with
			// CommonUtils2.parseDate.
			activity.registerTimeInput.setText(CommonUtils2.formatDate(calendar.getTimeInMillis()));
		}
	}

	/**
	 * Dispatches taps in the frame-number options list; each index must match the position of its item
	 * in showFrameNumberDialog.
	 */
	static class FrameNumberOptionsListener implements DialogInterface.OnClickListener{
		final AddCarActivity activity;

		FrameNumberOptionsListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onClick(DialogInterface dialogInterface, int which){
			switch(which){
				case 0:                                         //拍摄车辆识别码信息
					dialogInterface.dismiss();
					Intent intent = new Intent(activity,ScanerActivity.class);
					// The scanned value returns to onActivityResult under request code 103.
					activity.startActivityForResult(intent, 103);
					break;
				case 1:
					dialogInterface.dismiss();
					// AvatarUtil starts the camera or gallery flow; the later crop result is read in
					// onActivityResult.
					AvatarUtil.openCamera(activity);
					break;
				case 2:
					dialogInterface.dismiss();
					AvatarUtil.openGallery(activity);
					break;
				case 3:
					// Cancel closes the same dialog through the activity field instead of the passed
					// interface.
					activity.optionsDialog.dismiss();
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Stores the id returned by the VIN photo upload so the next save can send it.
	 */
	static class VinPhotoIdCallback implements IdCallback{
		final AddCarActivity activity;

		VinPhotoIdCallback(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onResult(String id){
			// Each new upload overwrites the previous id, so the last one to return wins.
			activity.vinAssetId = id;
		}
	}

	/**
	 * Handles a successful add request. It always dismisses the progress; a null response keeps the
	 * screen open, while any other response is logged and timed.
	 */
	static class AddCarResponseListener implements Response.Listener<String>{
		final AddCarActivity activity;
		final long startTime;

		AddCarResponseListener(AddCarActivity addCarActivity,long time){
			activity = addCarActivity;
			startTime = time;
		}

		@Override
		public void onResponse(String response){
			activity.dismissProgress();
			if(response != null){
				LogUtil.logInfo(AddCarActivity.TAG, "response: " + response.toString(), "");
				long now = System.currentTimeMillis();
				LogUtil.logErrorMessage(AddCarActivity.TAG, "time:" + (now - startTime), "");
				// RESULT_OK tells the caller the car was added, unlike the edit path, which
				// broadcasts instead.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}
	}

	/**
	 * Handles a failed add request. Progress is dismissed and the failure toast shown for every
	 * error, a timeout or no connection too; the log appears only when the error carries response
	 * bytes.
	 */
	static class AddCarErrorListener implements Response.ErrorListener{
		final AddCarActivity activity;

		AddCarErrorListener(AddCarActivity addCarActivity){
			activity = addCarActivity;
		}

		@Override
		public void onErrorResponse(VolleyError volleyError){
			activity.dismissProgress();
			// The escape-string argument fills doing_operation_fail.
			CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_fail, new Object[] {
				"\u4fdd\u5b58"
			}), Toast.LENGTH_SHORT);
			if(volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null){
				LogUtil.logErrorMessage(AddCarActivity.TAG, "error:" + (volleyError.networkResponse.data == null ? "null" : new String(volleyError.networkResponse.data)), "");
			}
		}
	}
}
