package com.solberex.video.status.downloader.utils_mazhar;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the app's shared preferences file, for keys that the screens pass around.
 */
public class Shared {
    private static Shared instance;

    public static Shared getInstance() {
        if (instance == null) {
            instance = new Shared();
        }
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
    }

    public void saveIntToPreferences(String key, int value, Context context) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public void saveStringToPreferences(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveBooleanToPreferences(String key, boolean value, Context context) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public int getIntValueFromPreference(String key, int defaultValue, Context context) {
        return preferences(context).getInt(key, defaultValue);
    }
}
