/*
 * Wraps one private SharedPreferences file with string and boolean put and get calls; each put
 * uses apply, so the new value is readable at once while the disk write happens in the background.
 */
package com.brasarix.reporter.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 앱 설정 저장소 (SharedPreferences)
 */
public class SmartCarPreferenceManager {

    private static final String PREFERENCE_NAME = "smart_car_preference";
    private SharedPreferences sharedPreferences;

    public SmartCarPreferenceManager(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Reading a key that was stored as a boolean through this string getter throws
     * ClassCastException.
     */
    public String getValue(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean getValue(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }
}
