/*
 * Shows the signed-in customer's stored profile, taken from CheBao.getInstance().customerManager,
 * and lets the user edit it and send it back to the server. Birthday and region are chosen in
 * dialogs rather than typed. CityPickerDialog reports its choice through activityHandler, which
 * overwrites the shared provinceId/cityId/areaId fields that the save step sends. A new portrait
 * follows a chain: photo dialog, camera or gallery, onActivityResult cropping, an upload-policy
 * request, then uploadPortrait. A successful save closes the screen with RESULT_OK, while leaving
 * by back returns RESULT_OK only if a portrait upload succeeded. onDestroy cancels every request
 * sent under TAG.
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
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.talteza.chebao.CheBao;
import com.talteza.chebao.R;
import com.talteza.chebao.customer.account.AccountApi;
import com.talteza.chebao.customer.account.IdCallback;
import com.talteza.chebao.customer.config.ApiEndpoints;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.util.AvatarUtil;
import com.talteza.chebao.customer.util.CommonUtils2;
import com.talteza.chebao.customer.util.ImageLoadUtil;
import com.talteza.chebao.customer.util.JsonUtils;
import com.talteza.chebao.customer.util.LogUtil;
import com.talteza.chebao.customer.util.PreferenceUtils;
import com.talteza.chebao.customer.view.CityPickerDialog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * TAG labels both log lines and every request this screen sends, which is what lets onDestroy
     * cancel them all with one cancelRequest(TAG) call.
     */
    static String TAG = "PersonalInfoActivity";
    private ImageView backButton;
    private TextView titleView;
    /**
     * Built in onCreate before loadUserInfo uses it. Caching is off in memory and on disk, and the
     * stub, empty-URI and failure images all fall back to the default head icon.
     */
    private DisplayImageOptions displayOptions;

    private LinearLayout headLayout;

    /**
     * Kept as a field so the item listener can dismiss it on the cancel entry; it is rebuilt on
     * every showPhotoDialog call.
     */
    Dialog photoDialog;
    ImageView headIcon;

    private EditText nameEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText postcodeEdit;
    private EditText emailEdit;
    EditText birthdayEdit;
    /**
     * Created lazily on the first showCityPicker call and reused afterwards, so the starting
     * region ids it receives are only those current at that first call.
     */
    private CityPickerDialog cityPickerDialog;
    EditText cityEdit;
    private Button saveButton;

    /**
     * Seeded from customerManager in loadUserInfo and overwritten by activityHandler when a region
     * is picked; sent as provinceId, cityId and countyId on save.
     */
    long provinceId;
    long cityId;
    long areaId;

    /**
     * Set only by activityHandler, so they stay null until the user picks a region; they are used
     * just to build the text shown in cityEdit.
     */
    String provinceName;
    String cityName;
    String areaName;

    DatePickerDialog birthdayDialog;

    /**
     * Set true only by a successful portrait upload; both back paths read it to decide whether to
     * return RESULT_OK.
     */
    boolean changed = false;

    /**
     * Builds accountsUrl/{accountId}/portrait/{url}, where url is the id handed over by the
     * upload-policy callback. For example, account 42 and id "abc" give ".../42/portrait/abc".
     * resultCode and data are passed on so the success listener can read the cropped bitmap again.
     */
    final void uploadPortrait(String url, int resultCode, Intent data) {
        Uri.Builder builder = Uri.parse(ApiEndpoints.accountsUrl)
                .buildUpon();
        builder.appendPath(String.valueOf(CheBao.getInstance().customerManager
                .getAccountId().get()));
        builder.appendPath("portrait");
        builder.appendPath(url);
        Listener<String> listener = new PortraitUploadListener(this, resultCode, data);
        ErrorListener errorListener = new PortraitUploadErrorListener(this);
        AccountApi.getInstance(PersonalInfoActivity.this).sendRequest(
                Request.Method.POST, TAG, builder.toString(), listener, errorListener,
                null);
    }


    /**
     * Targets ownersUrl/{ownerId} and shows a progress dialog first; both listeners dismiss it,
     * and the success listener also stores the returned profile and closes the screen.
     */
    private void saveUserInfo(Map<String, String> params) {
        Uri.Builder builder = Uri.parse(ApiEndpoints.ownersUrl)
                .buildUpon();
        builder.appendPath(String.valueOf(CheBao.getInstance().customerManager
                .getOwnerId().get()));
        showProgress(getString(R.string.doing_operation_waitting, "\u4fdd\u5b58"));
        Listener<String> listener = new SaveListener(this);
        ErrorListener errorListener = new SaveErrorListener(this);
        AccountApi.getInstance(PersonalInfoActivity.this).sendRequest(
                Request.Method.PUT, TAG, builder.toString(), listener, errorListener,
                params);
    }

    /**
     * Checks run in a fixed order, and only the first failure is toasted before returning false.
     * Postcode and email are optional: an empty value passes. For postcode only the length is
     * checked, so "1234" fails while any six characters pass.
     */
    private boolean validateInput(String name, String phone, String postcode, String email) {
        if ("".equals(name)) {
            CommonUtils2.showToast(this, getString(R.string.Please_enter_a_username), Toast.LENGTH_SHORT);
        } else if ("".equals(phone)) {
            CommonUtils2.showToast(this, getString(R.string.phonenumber_cannot_be_empty), Toast.LENGTH_SHORT);
        } else if (!CommonUtils2.isPhoneNumber(phone)) {
            CommonUtils2.showToast(this, getString(R.string.input_right_phone_number), Toast.LENGTH_SHORT);
        } else if (!"".equals(postcode) && postcode.length() != 6) {
            CommonUtils2.showToast(this, getString(R.string.input_right_post_code), Toast.LENGTH_SHORT);
        } else if (!"".equals(email) && !CommonUtils2.isEmail(email)) {
            CommonUtils2.showToast(this, getString(R.string.input_right_email_address), Toast.LENGTH_SHORT);
        } else {
            return true;
        }
        return false;
    }


    /**
     * Must run before loadUserInfo, because that method writes into these views and re-initialises
     * birthdayDialog's date.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.topbarBack);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.topbarTitle);
        titleView.setText("\u4e2a\u4eba\u4fe1\u606f");

        headLayout = (LinearLayout) findViewById(R.id.person_head_layout);
        headLayout.setOnClickListener(this);
        headIcon = (ImageView) findViewById(R.id.person_head_icon);
        nameEdit = (EditText) findViewById(R.id.person_name);
        maleRadio = (RadioButton) findViewById(R.id.person_gender_male);
        femaleRadio = (RadioButton) findViewById(R.id.person_gender_female);
        phoneEdit = (EditText) findViewById(R.id.person_phone);
        addressEdit = (EditText) findViewById(R.id.person_address);
        postcodeEdit = (EditText) findViewById(R.id.person_postcode);
        emailEdit = (EditText) findViewById(R.id.person_email);

        birthdayEdit = (EditText) findViewById(R.id.person_birthday);
        // The existing comment applies here as well; the field only opens the date dialog, through
        // the focus and click listeners below.
        birthdayEdit.setInputType(InputType.TYPE_NULL);    // 设置不调用软键盘      
        birthdayEdit.setOnFocusChangeListener(new BirthdayFocusListener(this));
        birthdayEdit.setOnClickListener(new BirthdayClickListener(this));
        // The dialog starts on today's date only until loadUserInfo moves it to the stored
        // birthday.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener dateSetListener = new BirthdaySetListener(this);
        birthdayDialog = new DatePickerDialog(this, R.style.AppTheme_Dialog, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        birthdayDialog.getDatePicker().setCalendarViewShown(false);
        // Future dates cannot be picked as a birthday.
        birthdayDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        WindowManager.LayoutParams p = birthdayDialog.getWindow().getAttributes();
        p.x = 0;
        p.y = -1000;
        // Together with onWindowAttributesChanged, this anchors the dialog window at the bottom of
        // the screen.
        p.gravity = Gravity.BOTTOM;
        birthdayDialog.onWindowAttributesChanged(p);
        birthdayDialog.setCanceledOnTouchOutside(true);
        birthdayDialog.setCancelable(true);
        cityEdit = (EditText) findViewById(R.id.person_city_province);
        cityEdit.setInputType(InputType.TYPE_NULL);    // 设置不调用软键盘      
        // A click reaches this class's onClick under person_city_province, and a focus gain
        // reaches the focus listener; both end in showCityPicker.
        cityEdit.setOnClickListener(this);
        cityEdit.setOnFocusChangeListener(new CityFocusListener(this));

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);
    }

    /**
     * A sex value of "1" (any case) checks male, and every other value, including null, checks
     * female. The portrait is loaded only when a URL is stored.
     */
    private void loadUserInfo() {
        nameEdit.setText(CheBao.getInstance().customerManager.getUserName().get());
        if ("1".equalsIgnoreCase(CheBao.getInstance().customerManager.getSex()
                .get())) maleRadio.setChecked(true);
        else femaleRadio.setChecked(true);
        phoneEdit.setText(CheBao.getInstance().customerManager.getPhone().get());
        addressEdit.setText(CheBao.getInstance().customerManager.getAddress().get());
        postcodeEdit.setText(CheBao.getInstance().customerManager.getZipCode().get());
        emailEdit.setText(CheBao.getInstance().customerManager.getMail().get());

        long birthday = CheBao.getInstance().customerManager.getBirthday().get();
        // A stored 0 means no birthday is set: the field stays empty, so saving without touching
        // it sends 0 again, and the dialog starts on today.
        if (birthday == 0) {
            birthday = System.currentTimeMillis();
        } else {
            birthdayEdit.setText(CommonUtils2.formatDate(birthday));
        }
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.setTimeInMillis(birthday);
        // The null listener here leaves in place the OnDateSetListener given to the constructor in
        // initViews.
        birthdayDialog.getDatePicker().init(myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH), null);

        if (CheBao.getInstance().customerManager.getPortrait().get() != null)
            ImageLoadUtil.displayImage(CheBao.getInstance().customerManager.getPortrait().get(), headIcon,
                    displayOptions);
        // The region text is the three stored names joined with no separator, the same form
        // activityHandler writes.
        String address = CheBao.getInstance().customerManager.getProvinceName().get()
                + CheBao.getInstance().customerManager.getCityName().get()
                + CheBao.getInstance().customerManager.getCountyName().get();
        cityEdit.setText(address);

        provinceId = CheBao.getInstance().customerManager.getProvinceId().get();
        cityId = CheBao.getInstance().customerManager.getCityId().get();
        areaId = CheBao.getInstance().customerManager.getCountyId().get();
    }


    /**
     * The item order (camera, album, cancel) fixes the positions 0, 1 and 2 that the item listener
     * switches on. If building or showing the dialog throws, the error is only logged and no
     * dialog appears.
     */
    public void showPhotoDialog() {
        try {
            CharSequence[] items = new CharSequence[]{getString(R.string.from_camera),
                    getString(R.string.from_album), getString(R.string.cancel)};
            photoDialog = new AlertDialog.Builder(this).setItems(items, new PhotoDialogItemListener(this)).create();
            photoDialog.setTitle(R.string.change_person_head);
            photoDialog.setCanceledOnTouchOutside(true);
            photoDialog.show();
        } catch (Exception ex) {
            LogUtil.logException(TAG, ex, null);
        }
    }

    /**
     * Both the click and the focus paths call this, so the isShowing check keeps one tap from
     * showing the dialog twice.
     */
    public void showCityPicker() {
        if (cityPickerDialog == null) {
            cityPickerDialog = new CityPickerDialog(this, activityHandler, R.style.MyDialogStyleBottom, provinceId, cityId, areaId);
            WindowManager.LayoutParams p = cityPickerDialog.getWindow().getAttributes();
            p.x = 0;
            p.y = -1000;
            p.gravity = Gravity.BOTTOM;
            cityPickerDialog.onWindowAttributesChanged(p);
            cityPickerDialog.setCanceledOnTouchOutside(true);
            cityPickerDialog.setCancelable(true);
        }
        if (!cityPickerDialog.isShowing()) {
            cityPickerDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 hand camera and gallery results to AvatarUtil's crop steps. Code 3 reads
        // the resulting bitmap and, if one exists, asks for an upload policy for
        // AvatarUtil.tempPath. Its callback then calls uploadPortrait. Any other request code is
        // ignored.
        switch (requestCode) {
            case 1:
                AvatarUtil
                        .cropCameraResult(PersonalInfoActivity.this, resultCode);
                break;
            case 2:
                AvatarUtil.cropPickedResult(PersonalInfoActivity.this,
                        resultCode, data);
                break;
            case 3:
                Bitmap mTempImage = AvatarUtil.getCameraBitmap(this, resultCode, data);
                if (mTempImage != null) {
                    AccountApi.getInstance(this).getUploadPolicy(TAG, ApiEndpoints
                            .accountApiUrl, AvatarUtil.tempPath, new UploadPolicyCallback(this, resultCode, data));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbarBack:
                if (changed) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
                break;
            case R.id.person_head_layout:
                showPhotoDialog();
                break;
            case R.id.person_city_province:
                showCityPicker();
                break;
            case R.id.save:
                // Sex defaults to "1" and is changed only when a radio button is checked; with
                // neither checked, "1" is sent.
                String name = nameEdit.getText().toString();
                String sex = "1";
                if (maleRadio.isChecked()) {
                    sex = "1";
                } else if (femaleRadio.isChecked()) {
                    sex = "0";
                }
                String phone = phoneEdit.getText().toString();
                String postcode = postcodeEdit.getText().toString();
                String email = emailEdit.getText().toString();
                // Nothing is sent unless validation passes; a failing field leaves the screen open
                // with a toast.
                if (validateInput(name, phone, postcode, email)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(CheBao.getInstance().customerManager
                            .getOwnerId().get()));
                    params.put("name", (null == name) ? "" : name);
                    params.put("sex", (null == sex) ? "" : sex);
                    params.put("phone", (null == phone) ? "" : phone);
                    params.put("address", (null == addressEdit.getText().toString()) ? "" : addressEdit.getText().toString());
                    params.put("zipCode", (null == postcodeEdit.getText().toString()) ? "" : postcodeEdit.getText().toString());
                    // The birthday is read back from the shown text, so it depends on
                    // CommonUtils2.parseDate accepting what CommonUtils2.formatDate produced in
                    // loadUserInfo or the date listener; an empty field sends 0, no birthday.
                    params.put("birthday", String.valueOf(CommonUtils2.parseDate(birthdayEdit.getText().toString())));
                    params.put("mail", emailEdit.getText().toString());
                    // These are the ids as last set by loadUserInfo or the city picker's handler
                    // message.
                    params.put("provinceId", String.valueOf(provinceId));
                    params.put("cityId", String.valueOf(cityId));
                    params.put("countyId", String.valueOf(areaId));
                    saveUserInfo(params);
                }
                break;
        }
    }

    /**
     * A field initialiser, so it exists before onCreate; showCityPicker passes it to
     * CityPickerDialog as the channel for the picked region.
     */
    Handler activityHandler = new RegionPickedHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        // Must precede loadUserInfo, which passes displayOptions to ImageLoadUtil.displayImage.
        displayOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_head_icon)
                .showImageForEmptyUri(R.drawable.default_head_icon)
                .showImageOnFail(R.drawable.default_head_icon).cacheInMemory(false).cacheOnDisc(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(180)).resetViewBeforeLoading(true).build();
        initViews();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks AccountApi to drop every request sent under TAG, covering both the save and the
        // portrait upload.
        AccountApi.getInstance(PersonalInfoActivity.this).cancelRequest(TAG);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the top-bar back button: RESULT_OK only after a successful portrait upload.
        // Every key, back included, is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (changed) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * Opens the birthday date dialog whenever the birthday field gains focus, provided the dialog has
     * already been created.
     */
    static class BirthdayFocusListener implements View.OnFocusChangeListener
    {
        final PersonalInfoActivity activity;

        BirthdayFocusListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(activity.birthdayDialog != null && hasFocus){
                activity.birthdayDialog.show();
            }
        }

    }

    /*
     * Receives the region chosen in CityPickerDialog. For message code 1 it copies the province, city
     * and area ids and names from the message bundle into the activity fields that the save step
     * sends, then shows the joined names. Other codes are ignored.
     */
    static class RegionPickedHandler extends Handler
    {
        final PersonalInfoActivity activity;

        RegionPickedHandler(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case 1:
                    activity.provinceId = msg.getData().getLong("provinceId");
                    activity.cityId = msg.getData().getLong("cityId");
                    activity.areaId = msg.getData().getLong("areaId");
                    activity.provinceName = msg.getData().getString("provinceName");
                    activity.cityName = msg.getData().getString("cityName");
                    activity.areaName = msg.getData().getString("areaName");
                    activity.cityEdit.setText(activity.provinceName + activity.cityName + activity.areaName);
                    break;
            }

        }

    }

    /*
     * Callback for the upload-policy request: passes the returned id to uploadPortrait along with the
     * resultCode and data from onActivityResult, which the upload's success listener needs later.
     */
    static class UploadPolicyCallback 
        implements IdCallback
    {
        final PersonalInfoActivity  activity;

        final int resultCode;
        final Intent data;

        UploadPolicyCallback(PersonalInfoActivity activity, int resultCode, Intent data)
        {
            this.activity = activity;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void onResult(String id)
        {
            activity.uploadPortrait(id, resultCode, data);
        }
    }

    /*
     * Handles a successful portrait upload. It sets changed so that leaving by back returns RESULT_OK,
     * and reads the cropped bitmap again with the same resultCode and data to show it immediately. It
     * clears the image loader's caches for the returned string, stores it as the portrait URL and
     * broadcasts "updateMineInfo" so other screens can refresh.
     */
    static class PortraitUploadListener
        implements Listener<String>
    {
        final PersonalInfoActivity  activity;

        final int resultCode;
        final Intent data;
        PortraitUploadListener(PersonalInfoActivity activity, int resultCode, Intent data)
        {
            this.activity = activity;
            this.resultCode = resultCode;
            this.data = data;
        }

        @Override
        public void onResponse(String response)
        {
            activity.dismissProgress();
            if(response != null)
            {
                activity.dismissProgress();
                activity.changed = true;
                // The new portrait comes from the local bitmap rather than a download; if none can be
                // read, the old icon stays.
                Bitmap temp = AvatarUtil.getCameraBitmap(activity, resultCode, this.data);
                if(temp != null)
                {
                    activity.headIcon.setImageBitmap(temp);
                }
                // The response string is the key cleared from both the memory and the disk cache, so a
                // later load of that key fetches the image again.
                MemoryCacheUtils.removeFromCache(response, ImageLoader.getInstance().getMemoryCache());
                DiskCacheUtils.removeFromCache(response, ImageLoader.getInstance().getDiscCache());
                CheBao.getInstance().customerManager.resUrl().put(response);
                Intent intent=new Intent("updateMineInfo");
                activity.sendBroadcast(intent);
                CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_success, "\u4e0a\u4f20\u5934\u50cf"),Toast.LENGTH_SHORT);
                LogUtil.logInfo(activity.TAG, "response: %s", response);
            }
        }
    }

    /*
     * Handles a failed portrait upload by dismissing the progress dialog and, when the error has a
     * response body, logging it with the status code. No message reaches the user, and changed stays
     * false.
     */
    static class PortraitUploadErrorListener
        implements ErrorListener
    {
        final PersonalInfoActivity  activity;

        PortraitUploadErrorListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            activity.dismissProgress();
            if(error != null && error.networkResponse != null && error.networkResponse.data != null)

                LogUtil.logErrorMessage(activity.TAG, "error: %1$s \n statuscode : %2$d", new String(error.networkResponse.data), error.networkResponse.statusCode);
        }
    }

    /*
     * Opens the birthday date dialog on a click on the birthday field, once the dialog exists; this
     * also covers a field that already has focus.
     */
    static class BirthdayClickListener implements View.OnClickListener
    {
        final PersonalInfoActivity  activity;

        BirthdayClickListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onClick(View view) {
            if(activity.birthdayDialog != null){
                activity.birthdayDialog.show();
            }
        }

    }

    /*
     * Writes the date picked in the dialog into the birthday field. The month is used zero-based, as
     * DatePicker gives it and Calendar expects. The time of day stays that of the moment of picking,
     * since only year, month and day are set before formatting.
     */
    static class BirthdaySetListener implements DatePickerDialog.OnDateSetListener
    {
        final PersonalInfoActivity  activity;

        BirthdaySetListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
          @Override
          public void onDateSet(DatePicker view, int year, int monthOfYear,
                  int dayOfMonth) {
              Calendar birthday = Calendar.getInstance();
              birthday.set(year, monthOfYear, dayOfMonth);
              activity.birthdayEdit.setText(CommonUtils2.formatDate(birthday.getTimeInMillis()));
          }
    }

    /*
     * Opens the city picker when the region field gains focus; showCityPicker keeps this from showing
     * the dialog twice.
     */
    static class CityFocusListener implements View.OnFocusChangeListener
    {
        final PersonalInfoActivity  activity;

        CityFocusListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if(hasFocus){
                activity.showCityPicker();
            }
        }

    }

    /*
     * Acts on the photo dialog's items by position: 0 opens the camera and 1 the gallery, each after
     * dismissing the dialog, and 2 only dismisses it. The camera or gallery result then comes back
     * through onActivityResult.
     */
    static class PhotoDialogItemListener implements DialogInterface.OnClickListener
    {
        final PersonalInfoActivity  activity;

        PhotoDialogItemListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onClick(DialogInterface dialog, int witch) {
            switch (witch) {
                case 0:
                    dialog.dismiss();
                    AvatarUtil.openCamera(activity);
                    break;
                case 1:
                    dialog.dismiss();
                    AvatarUtil.openGallery(activity);
                    break;
                case 2:
                    activity.photoDialog.dismiss();
                    break;
            }
        }
    }

    /*
     * Handles a successful profile save. It always dismisses the progress dialog; for a non-null
     * response it toasts success, parses the body as UserInfo, stores it through PreferenceUtils,
     * returns RESULT_OK and closes the screen.
     */
    static class SaveListener implements Listener<String>
    {
        final PersonalInfoActivity  activity;
        SaveListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }
        @Override
        public void onResponse(String response) {
            activity.dismissProgress();
            if (response != null) {
                LogUtil.logInfo(activity.TAG, "response: %s", response);
                CommonUtils2.showToast(activity, activity.getString(R.string.doing_operation_success, "\u4fdd\u5b58"),Toast.LENGTH_SHORT);
                UserInfo userInfo = JsonUtils.fromJson(response, UserInfo.class);
                // If the body does not parse, the success toast has already shown but nothing is
                // stored and the screen stays open.
                if (userInfo != null) {
                    PreferenceUtils.saveUserInfo(userInfo, null);
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }
        }
    }

    /*
     * Handles a failed profile save by dismissing the progress dialog. Only when the error carries a
     * response body does it log the body with the status code and toast the "message" field from that
     * body's JSON; otherwise the user sees nothing more.
     */
    static class SaveErrorListener
        implements ErrorListener
    {
        final PersonalInfoActivity  activity;

        SaveErrorListener(PersonalInfoActivity activity)
        {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error)
        {
            activity.dismissProgress();
            if(error != null && error.networkResponse != null && error.networkResponse.data != null)
            {
                LogUtil.logErrorMessage(activity.TAG, "error: %1$s \n statuscode : %2$d", new String(error.networkResponse.data), error.networkResponse.statusCode);
                CommonUtils2.showToast(activity, JsonUtils.getJsonString(new String(error.networkResponse.data),"message"), Toast.LENGTH_SHORT);
            }
        }
    }
}
