/*
 * Holds no state and is reached through a lazily created single instance. likeUs and moreApps open
 * the store's app page or the publisher search through openStore, and shareApp offers plain text
 * through the system chooser.
 */
package com.teltavo.dual.photo.frames.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class UtilClass {

    private static UtilClass instance;

    public static UtilClass getInstance() {
        if (instance == null) {
            instance = new UtilClass();
        }
        return instance;
    }

    public void likeUs(Activity activity) {
        String id = activity.getPackageName();
        // The app's own package name forms both the market-scheme uri and the https page used when
        // no store app handles it.
        openStore(activity, "market://details?id=" + id, "https://play.google.com/store/apps/details?id=" + id);
    }

    public void shareApp(String body, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The chooser lets the user pick the receiving app each time instead of going to a default
        // one.
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void moreApps(Activity activity) {
        openStore(activity, "market://search?q=pub:Teltavo", "https://play.google.com/store/search?q=pub:Teltavo");
    }

    // the store app when one answers, else the store's web page
    private void openStore(Activity activity, String marketUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            // The web fallback is not caught, so if nothing handles the https uri its
            // ActivityNotFoundException reaches the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
