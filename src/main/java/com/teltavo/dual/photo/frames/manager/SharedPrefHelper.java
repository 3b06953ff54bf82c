/*
 * Reads and writes strings in one private preferences file of the app; prefs() also serves
 * SharedPreferencesManager.
 */
package com.teltavo.dual.photo.frames.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltavo.dual.photo.frames.MyApplication;

public class SharedPrefHelper {

    static final String PREFS_NAME = "dual_photo_frames_prefs";

    static SharedPreferences prefs() {
        return MyApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String readString(String key) {
        // A missing key reads as an empty string.
        return prefs().getString(key, "");
    }

    public static void writeString(String key, String value) {
        // apply writes in the background, so the call returns before the disk write ends.
        prefs().edit().putString(key, value).apply();
    }
}
