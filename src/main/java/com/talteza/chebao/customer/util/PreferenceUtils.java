/*
 * Stores the signed-in user's profile and the car profile into
 * CheBao.getInstance().customerManager, one put per field, and keeps a small search-keyword
 * history in the private preferences file "search_keyword". Both save methods write only fields
 * that carry a value (non-null, or non-zero for numeric car fields), so a partial object updates
 * those fields and leaves the rest as stored. The history is a string set under
 * "product_search_history_keyword": getSearchHistory reads it, addSearchKeyword rewrites it with
 * at most 10 entries, and clearSearchHistory removes it.
 */
package com.talteza.chebao.customer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.talteza.chebao.CheBao;
import com.talteza.chebao.customer.config.Flags;
import com.talteza.chebao.customer.dto.UserInfo;
import com.talteza.chebao.customer.model.CarInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class PreferenceUtils {
    public static Set<String> getSearchHistory() {
        // Gives an empty TreeSet when no history has been saved yet.
        return CheBao.appContext.getSharedPreferences("search_keyword", Context.MODE_PRIVATE).getStringSet("product_search_history_keyword", new TreeSet<>());
    }

    /**
     * Copies each non-null field of user into customerManager, parsing id, ownerId, cityId,
     * countyId, provinceId and birthday from strings to long; for example, "42" becomes 42L. A
     * non-numeric value throws NumberFormatException out of this method, leaving earlier fields
     * written and isLogin unchanged. A null user writes nothing but still sets Flags.isLogin to
     * true.
     */
    public static void saveUserInfo(final UserInfo user, final String password) {
        if (user != null) {
            if (user.getId() != null) {
                CheBao.getInstance().customerManager.userId().put(Long.parseLong(user.getId()));
            }
            if (user.getImId() != null) {
                CheBao.getInstance().customerManager.imId().put(user.getImId());
            }
            if (user.getImCode() != null) {
                CheBao.getInstance().customerManager.imCode().put(user.getImCode());
            }
            if (user.getName() != null) {
                CheBao.getInstance().customerManager.name().put(user.getName());
            }
            if (user.getNickname() != null) {
                CheBao.getInstance().customerManager.nickname().put(user.getNickname());
            }
            // An empty password keeps the stored one.
            if (password != null && !"".equals(password)) {
                CheBao.getInstance().customerManager.password().put(password);
            }
            if (user.getOwnerId() != null) {
                CheBao.getInstance().customerManager.ownerId().put(Long.parseLong(user.getOwnerId()));
            }
            if (user.getOwnerName() != null) {
                CheBao.getInstance().customerManager.ownerName().put(user.getOwnerName());
            }
            if (user.getToken() != null) {
                CheBao.getInstance().customerManager.token().put(user.getToken());
            }
            if (user.getSex() != null) {
                CheBao.getInstance().customerManager.sex().put(user.getSex());
            }
            if (user.getAddress() != null) {
                CheBao.getInstance().customerManager.address().put(user.getAddress());
            }
            if (user.getPhone() != null) {
                CheBao.getInstance().customerManager.phone().put(user.getPhone());
            }
            if (user.getZipCode() != null) {
                CheBao.getInstance().customerManager.zipCode().put(user.getZipCode());
            }
            if (user.getMail() != null) {
                CheBao.getInstance().customerManager.mail().put(user.getMail());
            }
            if (user.getResUrl() != null) {
                CheBao.getInstance().customerManager.resUrl().put(user.getResUrl());
            }
            if (user.getCityId() != null) {
                CheBao.getInstance().customerManager.cityId().put(Long.parseLong(user.getCityId()));
            }
            if (user.getCityName() != null) {
                CheBao.getInstance().customerManager.cityName().put(user.getCityName());
            }
            if (user.getCountyId() != null) {
                CheBao.getInstance().customerManager.countyId().put(Long.parseLong(user.getCountyId()));
            }
            if (user.getCountyName() != null) {
                CheBao.getInstance().customerManager.countyName().put(user.getCountyName());
            }
            if (user.getProvinceId() != null) {
                CheBao.getInstance().customerManager.provinceId().put(Long.parseLong(user.getProvinceId()));
            }
            if (user.getProvinceName() != null) {
                CheBao.getInstance().customerManager.provinceName().put(user.getProvinceName());
            }
            if (user.getBirthday() != null) {
                CheBao.getInstance().customerManager.birthday().put(Long.parseLong(user.getBirthday()));
            }
        }
        // LogUtil discards this message, so the line only reads the two values back from
        // customerManager.
        LogUtil.logErrorMessage("SharePrefrenceUtils", "imid:" + CheBao.getInstance().customerManager.imId().get() + ";Imcode:" + CheBao.getInstance().customerManager.imCode().get());
        Flags.isLogin = true;
    }

    /**
     * car must not be null, because nothing checks it. Numeric fields treat 0 as absent: with kilo
     * 0 the previously stored kilo stays, so a real zero cannot be saved through this method.
     * Strings are skipped only when null, so "" does overwrite.
     */
    public static void saveCarInfo(final CarInfo car) {
        if (car.getId() != 0L) {
            CheBao.getInstance().customerManager.carId().put(car.getId());
        }
        if (car.getModelId() != 0L) {
            CheBao.getInstance().customerManager.modelId().put(car.getModelId());
        }
        if (car.getModelName() != null) {
            CheBao.getInstance().customerManager.modelName().put(car.getModelName());
        }
        if (car.getBrandId() != 0L) {
            CheBao.getInstance().customerManager.brandId().put(car.getBrandId());
        }
        if (car.getLogo() != null) {
            CheBao.getInstance().customerManager.logo().put(car.getLogo());
        }
        if (car.getLogoUrl() != null) {
            CheBao.getInstance().customerManager.logoUrl().put(car.getLogoUrl());
        }
        if (car.getStyle() != null) {
            CheBao.getInstance().customerManager.style().put(car.getStyle());
        }
        if (car.getVolume() != null) {
            CheBao.getInstance().customerManager.volume().put(car.getVolume());
        }
        if (car.getYear() != null) {
            CheBao.getInstance().customerManager.year().put(car.getYear());
        }
        if (car.getCode() != null) {
            CheBao.getInstance().customerManager.code().put(car.getCode());
        }
        if (car.getKilo() != 0) {
            CheBao.getInstance().customerManager.kilo().put(car.getKilo());
        }
        if (car.getBuyAt() != 0L) {
            CheBao.getInstance().customerManager.buyAt().put(car.getBuyAt());
        }
        if (car.getLastCheckReportId() != 0L) {
            CheBao.getInstance().customerManager.lastCheckReportId().put(car.getLastCheckReportId());
        }
        if (car.getLastCheckReportName() != null) {
            CheBao.getInstance().customerManager.lastCheckReportName().put(car.getLastCheckReportName());
        }
        if (car.getLastCheckReportDate() != 0L) {
            CheBao.getInstance().customerManager.lastCheckReportDate().put(car.getLastCheckReportDate());
        }
    }

    /**
     * Keeps at most 10 keywords: at 10, one is dropped before adding, and HashSet iteration order
     * decides which, so it need not be the oldest. Adding a keyword that is already present at 10
     * still drops one, leaving 9 if the dropped keyword was a different one.
     */
    public static void addSearchKeyword(final String txt) {
        SharedPreferences prefs = CheBao.appContext.getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        // Work on a copy: the stored set must not be modified in place, or the change is not saved.
        final Set<String> set = new HashSet<>(getSearchHistory());
        if (set.size() >= 10) {
            final Iterator<String> iterator = set.iterator();
            set.remove(iterator.next());
        }
        set.add(txt);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putStringSet("product_search_history_keyword", set);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        edit.commit();
    }

    /**
     * Removes only the history key, so the next getSearchHistory returns an empty set.
     */
    public static void clearSearchHistory() {
        SharedPreferences sharedPreferences = CheBao.appContext.getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("product_search_history_keyword");
        edit.commit();
    }
}
