/*
 * Builds a chained editor over the same preferences that AppPrefsHelper reads. Each method returns
 * a typed editor field for one key. Calling put on that field returns this editor, so several
 * writes can be chained and then stored with one apply call from EditorHelper. Only the keys
 * listed here can be written through this class, and their names match the keys the helper reads.
 */
package com.talteza.chebao.customer.config;

import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.LongPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;

public final class AppPrefsEditor extends EditorHelper<AppPrefsEditor> {
		
	/**
	 * Package-private, so code outside this package gets an editor through
	 * AppPrefsHelper.openEditor or edit.
	 */
	AppPrefsEditor(SharedPreferences preferences) {
		super(preferences);
	}

	/* fields */

    public StringPrefEditorField<AppPrefsEditor> allCarModel() {
        return stringField("allCarModel");
    }

    public StringPrefEditorField<AppPrefsEditor> allServiceCity() {
        return stringField("allServiceCity");
    }

    public LongPrefEditorField<AppPrefsEditor> brandId() {
        return longField("brandId");
    }

    public LongPrefEditorField<AppPrefsEditor> cityId() {
        return longField("cityId");
    }

    public StringPrefEditorField<AppPrefsEditor> cityName() {
        return stringField("cityName");
    }

    public StringPrefEditorField<AppPrefsEditor> lastModifyCity() {
        return stringField("lastModifyCity");
    }

    public StringPrefEditorField<AppPrefsEditor> lastModifyModel() {
        return stringField("lastModifyModel");
    }

    public StringPrefEditorField<AppPrefsEditor> logo() {
        return stringField("logo");
    }

    public StringPrefEditorField<AppPrefsEditor> logoUrl() {
        return stringField("logoUrl");
    }

    public LongPrefEditorField<AppPrefsEditor> modelId() {
        return longField("modelId");
    }

    public StringPrefEditorField<AppPrefsEditor> modelName() {
        return stringField("modelName");
    }

    /**
     * Writing false here is what makes the helper's isFirst, whose default is true, read false
     * afterward.
     */
    public BooleanPrefEditorField<AppPrefsEditor> isFirst() {
        return booleanField("isFirst");
    }
}
