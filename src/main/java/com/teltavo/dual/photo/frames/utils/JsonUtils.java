/*
 * Reads a whole file from the app's assets into a string, returning null and logging the error if
 * the file cannot be opened or read, so callers must handle a null result.
 */
package com.teltavo.dual.photo.frames.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class JsonUtils {

    private static final String TAG = JsonUtils.class.getSimpleName();

    public static String readJsonFromAssets(Context context, String json_path) {

        String result = null;

        try {
            InputStream is = context.getAssets().open(json_path);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The bytes are decoded as UTF-8 whatever the device locale is.
            result = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            Log.e(TAG, "readJsonFromAssets: "+ ex.getLocalizedMessage() );
            return null;
        }

        return result;
    }
}
