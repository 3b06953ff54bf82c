/*
 * One shared object for boolean flags, kept in the same preferences file as SharedPrefHelper.
 */
package com.teltavo.dual.photo.frames.manager;

public class SharedPreferencesManager {

    private static SharedPreferencesManager instance;

    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferencesManager();
        }
        return instance;
    }

    public void setBoolean(String key, boolean value) {
        SharedPrefHelper.prefs().edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A key that was never set reads as false.
        return SharedPrefHelper.prefs().getBoolean(key, false);
    }
}
