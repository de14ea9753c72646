package com.talteza.chebao.customer.config;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Typed accessors over the "AppPrefs" preferences file; each getter returns a field bound to one
 * key with its default, so the key strings must match those used by AppPrefsEditor.
 */
public final class AppPrefsHelper extends SharedPreferencesHelper {
    private Context context;

    public AppPrefsHelper(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
        super(context.getSharedPreferences("AppPrefs", 0));
        this.context = context;
    }

    /**
     * Each call starts a new editor; changes are written only when that editor is applied.
     */
    public AppPrefsEditor openEditor() {
        return new AppPrefsEditor(getSharedPreferences());
    }

    /* fields */

    public StringPrefField getAddress() {
        // Every string field defaults to "" rather than null, so callers test for emptiness, not
        // null.
        return stringField("address", "");
    }

    public StringPrefField getAllCarModel() {
        return stringField("allCarModel", "");
    }

    public StringPrefField getAllServiceCity() {
        return stringField("allServiceCity", "");
    }

    public LongPrefField getBirthday() {
        // Long fields default to 0, which therefore also means "not set"; a stored id of 0 cannot
        // be told apart from a missing one.
        return longField("birthday", 0);
    }

    public LongPrefField getBrandId() {
        return longField("brandId", 0);
    }

    public LongPrefField getBuyAt() {
        return longField("buyAt", 0);
    }

    public LongPrefField getCarid() {
        return longField("carid", 0);
    }

    public LongPrefField getCityId() {
        return longField("cityId", 0);
    }

    public StringPrefField getCityName() {
        return stringField("cityName", "");
    }

    public StringPrefField getCode() {
        return stringField("code", "");
    }

    public LongPrefField getCountyId() {
        return longField("countyId", 0);
    }

    public StringPrefField getCountyName() {
        return stringField("countyName", "");
    }

    /**
     * "kilo" is an int field, unlike the long ids; reading it as a long would fail on the stored
     * type.
     */
    public IntPrefField getKilo() { return intField("kilo", 0);}

    public LongPrefField getLastCheckReportDate() {
        return longField("lastCheckReportDate", 0);
    }

    public LongPrefField getLastCheckReportId() {
        return longField("lastCheckReportId", 0);
    }

    public StringPrefField getLastCheckReportName() {
        return stringField("lastCheckReportName", "");
    }

    public StringPrefField getLastModifyCity() {
        return stringField("lastModifyCity", "");
    }

    public StringPrefField getLastModifyModel() {
        return stringField("lastModifyModel", "");
    }

    public StringPrefField getLocalCityName() {
        return stringField("localCityName", "");
    }

    public LongPrefField getLocalCityId() {
        return longField("localCityId", 0);
    }

    public StringPrefField getLocalProvinceName() {
        return stringField("localProvinceName", "");
    }

    public LongPrefField getLocalProvinceId() {
        return longField("localProvinceId", 0);
    }

    public StringPrefField getLogo() {
        return stringField("logo", "");
    }

    public StringPrefField getLogoUrl() {
        return stringField("logoUrl", "");
    }

    public StringPrefField getMail() {
        return stringField("mail", "");
    }

    public LongPrefField getModelId() {
        return longField("modelId", 0);
    }

    public StringPrefField getModelName() {
        return stringField("modelName", "");
    }

    public StringPrefField getName() {
        return stringField("name", "");
    }

    public StringPrefField getNickname() {
        return stringField("nickname", "");
    }

    public LongPrefField getOrderId() {
        return longField("orderId", 0);
    }

    public LongPrefField getOwnerId() {
        return longField("ownerId", 0);
    }

    public StringPrefField getOwnerName() {
        return stringField("ownerName", "");
    }

    public StringPrefField getPassword() {
        // The password is kept as plain text in this preferences file.
        return stringField("password", "");
    }

    public StringPrefField getPhone() {
        return stringField("phone", "");
    }

    public LongPrefField getProvinceId() {
        return longField("provinceId", 0);
    }

    public StringPrefField getProvinceName() {
        return stringField("provinceName", "");
    }

    public BooleanPrefField isFirst() {
        // Defaults to true, so a fresh install reads as first run until something stores false.
        return booleanField("isFirst", true);
    }

    public StringPrefField getSex() {
        return stringField("sex", "");
    }

    public StringPrefField getStyle() {
        return stringField("style", "");
    }

    public BooleanPrefField isAutoLogin() {
        // Also defaults to true, so automatic login is on until it is turned off.
        return booleanField("isAutoLogin", true);
    }

    public StringPrefField getTechGroup() {
        return stringField("techGroup", "");
    }

    public StringPrefField getToken() {
        return stringField("token", "");
    }

    public StringPrefField getVolume() {
        return stringField("volume", "");
    }

    public StringPrefField getYear() {
        return stringField("year", "");
    }

    public LongPrefField getId() {
        return longField("id", 0);
    }

    public StringPrefField getImCode() {
        return stringField("imCode", "");
    }

    public StringPrefField getImId() {
        return stringField("imId", "");
    }

    public StringPrefField getGroupId() {
        return stringField("groupId", "");
    }

    public StringPrefField getGroupName() {
        return stringField("groupName", "");
    }

    public StringPrefField getResUrl() {
        return stringField("resUrl", "");
    }

    public StringPrefField getZipCode() {
        return stringField("zipCode", "");
    }

}
