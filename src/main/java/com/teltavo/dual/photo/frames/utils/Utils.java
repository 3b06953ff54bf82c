/*
 * A set of unrelated static helpers that share only a log tag: a network check, number and name
 * formatting, date conversions, a database copy to external storage, asset listing and bitmap
 * loading, bitmap layering, and a one-second repeat-call guard. The only mutable state is the
 * last-accepted timestamp used by isOpenRecently, which every caller in the process shares.
 */
package com.teltavo.dual.photo.frames.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.teltavo.dual.photo.frames.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();

    /**
     * Returns true only when the connectivity service exists and reports an active network that is
     * connected; a missing service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {

        boolean result = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (conMgr != null) {
            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                result = true;
            }
        }
        return result;
    }

    public static String formatNumber(float number)
    {
        // The pattern ".##" keeps at most two decimals and requires no integer digit, e.g. 3.14159
        // gives "3.14" and 0.5 gives ".5"; the decimal separator follows the default locale.
        return new DecimalFormat(".##").format(number);
    }

    /**
     * Turns an underscore-separated name into space-separated words with each first letter
     * upper-cased, e.g. "book_cover" becomes "Book Cover " with a trailing space. A name without
     * underscores only has its first letter raised, and null or empty gives "".
     */
    public static String formatName(String name) {

        if(TextUtils.isEmpty(name))
            return "";

        StringBuilder builder = new StringBuilder();

        if(name.contains("_")) {
            String[] splits = name.split("_");

            for (String split : splits) {
                builder.append(Character.toUpperCase(split.charAt(0)));
                builder.append(split.substring(1, split.length()));
                builder.append(" ");
            }
        }
        else {

            builder.append(Character.toUpperCase(name.charAt(0)));
            builder.append(name.substring(1, name.length()));

        }

        return builder.toString();
    }

    public static long getCurrentDateInMillis() {
        // Formatting today's date without a time and parsing it back yields midnight at the start
        // of the current day in the default time zone, in epoch milliseconds; -1 signals a parse
        // failure.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        long millis = -1;
        try {
            String date = format.format(new Date());
            Date parsed = format.parse(date);
            millis = parsed.getTime();

        } catch (ParseException e) {
            Log.e(TAG, "exception in getting current date in millis: " + e.getLocalizedMessage() );
            return -1;
        }
        return millis;
    }

    public static String convertLongDateToString(long mills) {
        // Keeps only the day and the short month name in the default locale, e.g. "5 Mar" in an
        // English locale; the year and time are dropped.
        SimpleDateFormat commentDateFormat = new SimpleDateFormat("d MMM", Locale.getDefault());
        return commentDateFormat.format(new Date(mills));
    }

    /**
     * Copies the app's database file, named after the app_name string, from the data directory to
     * a Backup folder on external storage, and only when that storage is writable. Any failure,
     * including a missing Backup folder, is caught and only logged.
     */
    public static void exportDB(Context context) {
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();

            if (sd.canWrite()) {
                String currentDBPath = "/data/" + context.getPackageName() + "/databases/" + context.getString(R.string.app_name);
                String backupDBPath = "/Backup/" + context.getString(R.string.app_name) + ".db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBPath);

                // try-with-resources closes both channels even if the transfer throws.
                try (FileChannel src = new FileInputStream(currentDB).getChannel();
                     FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                    dst.transferFrom(src, 0, src.size());
                }
                Log.d(TAG, "DB exported successfully");
            }
        } catch (Exception e) {
            Log.d(TAG, "Failed to export DB");
        }
    }


    /**
     * Returns the entry names under an asset path; on an I/O error the empty starting array is
     * kept, so callers get an empty fixed-size list.
     */
    public static List<String> readListFromAssets(Context context, String valuesPath) {

        AssetManager assetManager = context.getAssets();
        String[] files = new String[0];

        try {
            files = assetManager.list(valuesPath);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Arrays.asList(files);
    }

    /**
     * Returns null when the asset cannot be opened, and also when BitmapFactory cannot decode the
     * stream.
     */
    public static Bitmap getBitmapFromAsset(Context context, String strName) {

        Bitmap bitmap;
        AssetManager assetManager = context.getAssets();
        bitmap = null;

        try {

            try (InputStream istr = assetManager.open(strName)) {
                bitmap = BitmapFactory.decodeStream(istr);
            }

        } catch (IOException ignored) {
        }

        return bitmap;
    }

    public static Bitmap combineBitmaps(final Bitmap s1, final Bitmap s2)
    {
        // The output takes s2's size and s1's pixel config. s1 is drawn first at the origin and s2
        // on top, so s2's opaque pixels hide s1, and any part of s1 beyond s2's bounds is cropped.
        Bitmap bmp = Bitmap.createBitmap(s2.getWidth(), s2.getHeight(), s1.getConfig());
        Canvas canvas = new Canvas(bmp);

        canvas.drawBitmap(s1, new Matrix(), null);
        canvas.drawBitmap(s2, new Matrix(), null);
        return bmp;
    }

    public static Bitmap combineBitmapswithMargin(final Bitmap s1, int x1, int y1, final Bitmap s2)
    {
        Bitmap bmp = Bitmap.createBitmap(s2.getWidth(), s2.getHeight(), s1.getConfig());
        Canvas canvas = new Canvas(bmp);
        // Same layering as combineBitmaps, but s1 is offset; e.g. x1=50, y1=80 puts s1's top-left
        // corner 50 px right of and 80 px below the canvas origin, beneath s2.
        canvas.drawBitmap(s1, x1, y1, null);
        canvas.drawBitmap(s2, new Matrix(), null);
        return bmp;
    }


    private static long mLastClickTime = 0;
    /**
     * Returns true when the last accepted call was under 1000 ms ago. Rejected calls do not reset
     * the timer, so calls 400 ms apart after one accepted at t=0 are blocked at 400 and 800 and
     * accepted again at 1200.
     */
    public static boolean isOpenRecently() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000){
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }

}
