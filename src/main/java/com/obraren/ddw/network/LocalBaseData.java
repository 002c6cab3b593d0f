/*
 * Reads and writes a stored version string in a private preferences file named "LocalBaseData".
 */
package com.obraren.ddw.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的数据
 */
public class LocalBaseData {

    private SharedPreferences preferences;

    private LocalBaseData(Context context) {
        preferences = context.getSharedPreferences("LocalBaseData", Context.MODE_PRIVATE);
    }

    /**
     * Every call makes a new wrapper over the application context, so no activity is kept alive by
     * it.
     */
    public static LocalBaseData getInstance(Context context) {
        return new LocalBaseData(context.getApplicationContext());
    }

    /**
     * Returns an empty string when no version has been stored.
     */
    public String getVersion() {
        return preferences.getString("version", "");
    }

    public void setVersion(String version) {
        // apply writes to disk in the background, while the new value is readable at once in this
        // process.
        preferences.edit().putString("version", version).apply();
    }
}
