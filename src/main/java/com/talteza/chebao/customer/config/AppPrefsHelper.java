/*
 * Reads and writes the user's settings and cached data in the private SharedPreferences file
 * AppPrefs, through AndroidAnnotations field helpers. Each getter binds one key to a typed field
 * with a default that is returned while the key is absent: an empty string, 0, or true for the two
 * boolean flags. The methods after the getters are aliases. Many return a field on the same key,
 * so a value written through one name reads back through every other name for that key. Writes of
 * several keys at once go through openEditor or edit, which work on the same file.
 */
package com.talteza.chebao.customer.config;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.LongPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPrefsHelper extends SharedPreferencesHelper {
    private Context context;

    public AppPrefsHelper(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        super(context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE));
        this.context = context;
    }

    public AppPrefsEditor openEditor() {
        // Returns a new editor on each call. Nothing it holds is stored until apply is called on
        // it.
        return new AppPrefsEditor(getSharedPreferences());
    }

    /* fields */

    public StringPrefField getAddress() {
        // Reads return an empty string until the key has been written; the other string getters
        // behave the same way.
        return stringField("address", "");
    }

    public StringPrefField getAllCarModel() {
        return stringField("allCarModel", "");
    }

    public StringPrefField getAllServiceCity() {
        return stringField("allServiceCity", "");
    }

    public LongPrefField getBirthday() {
        // Numeric keys default to 0, so 0 means unset here and in the other long fields.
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
     * The only int-typed key; the other numeric keys are stored as long.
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
        // Defaults to true, so it reads true until false is written under isFirst.
        return booleanField("isFirst", true);
    }

    public StringPrefField getSex() {
        return stringField("sex", "");
    }

    public StringPrefField getStyle() {
        return stringField("style", "");
    }

    public BooleanPrefField isAutoLogin() {
        // Also defaults to true, so auto-login reads as enabled on a fresh install.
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
        // Stored under the plain key id; userId and getAccountId read the same value.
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

    /* the names the callers use; names that stand for one value return a field on the same key */

    public AppPrefsEditor edit() { return openEditor(); }

    public StringPrefField token() { return getToken(); }
    public StringPrefField name() { return getName(); }
    /**
     * Reads the name key, while userName and phoneNumber below read the phone key.
     */
    public StringPrefField getUserName() { return getName(); }
    public StringPrefField nickname() { return getNickname(); }
    public StringPrefField ownerName() { return getOwnerName(); }
    public StringPrefField sex() { return getSex(); }
    public StringPrefField address() { return getAddress(); }
    public StringPrefField phone() { return getPhone(); }
    public StringPrefField zipCode() { return getZipCode(); }
    public StringPrefField mail() { return getMail(); }
    public StringPrefField resUrl() { return getResUrl(); }
    /**
     * Returns the resUrl field, so a portrait and resUrl share one stored value.
     */
    public StringPrefField getPortrait() { return getResUrl(); }
    public StringPrefField cityName() { return getCityName(); }
    public StringPrefField countyName() { return getCountyName(); }
    public StringPrefField provinceName() { return getProvinceName(); }
    public LongPrefField userId() { return getId(); }
    public LongPrefField getAccountId() { return getId(); }
    public LongPrefField ownerId() { return getOwnerId(); }
    public LongPrefField cityId() { return getCityId(); }
    public LongPrefField countyId() { return getCountyId(); }
    public LongPrefField provinceId() { return getProvinceId(); }
    public LongPrefField birthday() { return getBirthday(); }

    // Login name and password, as the server login and auto-login use them.
    public StringPrefField userName() { return getPhone(); }
    public StringPrefField phoneNumber() { return getPhone(); }
    public StringPrefField password() { return getPassword(); }
    public BooleanPrefField autoLoginEnabled() { return isAutoLogin(); }

    // Chat login: the imId/imCode pair the user info carries.
    public StringPrefField imId() { return getImId(); }
    /**
     * account, savedUsername, getSavedUsername, imUserName, chatUsername and loginName all return
     * the imId field, so each write replaces that one value.
     */
    public StringPrefField account() { return getImId(); }
    public StringPrefField savedUsername() { return getImId(); }
    public StringPrefField getSavedUsername() { return getImId(); }
    public StringPrefField imUserName() { return getImId(); }
    public StringPrefField chatUsername() { return getImId(); }
    public StringPrefField loginName() { return getImId(); }
    public StringPrefField imCode() { return getImCode(); }
    /**
     * savedPassword, getSavedPassword, imPassword, chatPassword and loginPassword all return the
     * imCode field.
     */
    public StringPrefField savedPassword() { return getImCode(); }
    public StringPrefField getSavedPassword() { return getImCode(); }
    public StringPrefField imPassword() { return getImCode(); }
    public StringPrefField chatPassword() { return getImCode(); }
    public StringPrefField loginPassword() { return getImCode(); }

    public StringPrefField chatGroupId() { return getGroupId(); }
    public StringPrefField chatGroupName() { return getGroupName(); }
    /**
     * groupList and groupsJson share the key groupList, which has no getter of its own above.
     */
    public StringPrefField groupList() { return stringField("groupList", ""); }
    public StringPrefField groupsJson() { return groupList(); }
    /**
     * Stored under the key cache, which no other method here returns.
     */
    public StringPrefField getCache() { return stringField("cache", ""); }
    /**
     * Shares isFirst's key and its default of true.
     */
    public BooleanPrefField isFirstLaunch() { return isFirst(); }

    // Area and model caches kept by CoreService.
    public StringPrefField allServiceCity() { return getAllServiceCity(); }
    /**
     * cityData and cityListJson read and write the allServiceCity key.
     */
    public StringPrefField cityData() { return getAllServiceCity(); }
    public StringPrefField cityListJson() { return getAllServiceCity(); }
    public StringPrefField lastModifyCity() { return getLastModifyCity(); }
    public StringPrefField cityLastModified() { return getLastModifyCity(); }
    /**
     * cityLastModified and cityDataVersion are both the lastModifyCity key.
     */
    public StringPrefField cityDataVersion() { return getLastModifyCity(); }
    public StringPrefField allCarModel() { return getAllCarModel(); }
    public StringPrefField modelData() { return getAllCarModel(); }
    /**
     * modelData and carBrandsJson both return the allCarModel field.
     */
    public StringPrefField carBrandsJson() { return getAllCarModel(); }
    public StringPrefField lastModifyModel() { return getLastModifyModel(); }
    public StringPrefField modelLastModified() { return getLastModifyModel(); }

    // The chosen service city (a child city) and its parent, the area that banners, goods, the
    // cart and service points belong to.
    public LongPrefField locatedCityId() { return getLocalCityId(); }
    /**
     * parentCityId has its own key, separate from cityId and localCityId.
     */
    public LongPrefField parentCityId() { return longField("parentCityId", 0); }
    public StringPrefField parentCityName() { return stringField("parentCityName", ""); }
    /**
     * currentCityId, areaId, farmGroupId and servicePointId all return the parentCityId field. For
     * example, writing 12 through areaId makes the other three read 12.
     */
    public LongPrefField currentCityId() { return parentCityId(); }
    public LongPrefField areaId() { return parentCityId(); }
    public LongPrefField farmGroupId() { return parentCityId(); }
    public LongPrefField servicePointId() { return parentCityId(); }

    // The chosen car, as saveCarInfo stores it.
    public LongPrefField carId() { return getCarid(); }
    public LongPrefField modelId() { return getModelId(); }
    public LongPrefField carModelId() { return getModelId(); }
    public LongPrefField currentModelId() { return getModelId(); }
    public StringPrefField modelName() { return getModelName(); }
    public StringPrefField carName() { return getModelName(); }
    public StringPrefField mineCarName() { return getModelName(); }
    /**
     * chatInfo and modelInfo both return the modelName field, the same value carName reads.
     */
    public StringPrefField chatInfo() { return getModelName(); }
    public StringPrefField modelInfo() { return getModelName(); }
    public LongPrefField brandId() { return getBrandId(); }
    public StringPrefField logo() { return getLogo(); }
    public StringPrefField logoUrl() { return getLogoUrl(); }
    /**
     * brandLogoUrl and mineCarLogo return the logoUrl field, not the logo field.
     */
    public StringPrefField brandLogoUrl() { return getLogoUrl(); }
    public StringPrefField mineCarLogo() { return getLogoUrl(); }
    public StringPrefField style() { return getStyle(); }
    public StringPrefField volume() { return getVolume(); }
    public StringPrefField year() { return getYear(); }
    public StringPrefField code() { return getCode(); }
    /**
     * Returns an int field, so reads and writes of kilo use int values.
     */
    public IntPrefField kilo() { return getKilo(); }
    public LongPrefField buyAt() { return getBuyAt(); }
    public LongPrefField lastCheckReportId() { return getLastCheckReportId(); }
    public StringPrefField lastCheckReportName() { return getLastCheckReportName(); }
    public LongPrefField lastCheckReportDate() { return getLastCheckReportDate(); }
}
