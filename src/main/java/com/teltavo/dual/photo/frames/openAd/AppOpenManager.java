/*
 * On first construction the constructor stores the first-start time in shared preferences,
 * registers itself for every activity's lifecycle callbacks and starts loading an ad. The start
 * and stop callbacks keep a set of started activities. When that set goes from empty to one
 * activity, and not because of a configuration change, onForeground runs. onForeground shows the
 * loaded ad on currentActivity once the delay has passed; if no ad is loaded yet, it starts a load
 * and shows nothing. Each loaded ad is shown at most once, and dismissing it loads the next.
 */
package com.teltavo.dual.photo.frames.openAd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.teltavo.dual.photo.frames.openAd.delay.InitialDelay;

import java.util.HashSet;
import java.util.Set;

// Shows an app-open ad whenever the app comes to the foreground, once the initial delay has passed.
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";
    /**
     * Key under which the time of the first construction, in epoch milliseconds, is kept across
     * launches.
     */
    private static final String KEY_FIRST_START = "first_start";

    private final Application application;
    private final InitialDelay initialDelay;
    private final String adUnitId;
    private final AdRequest adRequest;
    private final int orientation;
    /**
     * Read once per process, so the delay is always measured from the first launch ever, not from
     * the current one.
     */
    private final long firstStart;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    /**
     * Activities started and not yet stopped. Its size going from zero to one marks the app coming
     * back to the foreground.
     */
    private final Set<Activity> startedActivities = new HashSet<>();
    /**
     * Set by the last stop and cleared on every start, so only the restart that directly follows a
     * configuration-change stop is exempt.
     */
    private boolean changingConfigurations;

    public AppOpenManager(Application application, InitialDelay initialDelay, String adUnitId, AdRequest adRequest, int orientation) {
        this.application = application;
        this.initialDelay = initialDelay;
        this.adUnitId = adUnitId;
        this.adRequest = adRequest;
        this.orientation = orientation;

        SharedPreferences prefs = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        if (!prefs.contains(KEY_FIRST_START)) {
            // apply writes to disk later, but it updates the in-memory preferences at once, so the
            // read below already sees this value.
            prefs.edit().putLong(KEY_FIRST_START, System.currentTimeMillis()).apply();
        }
        firstStart = prefs.getLong(KEY_FIRST_START, System.currentTimeMillis());

        application.registerActivityLifecycleCallbacks(this);
        // Loading begins at construction, so an ad may already be ready by the first foreground.
        fetchAd();
    }

    private void fetchAd() {
        // The load is asynchronous; appOpenAd stays null until onAdLoaded runs, and a foreground
        // before then only starts another load.
        AppOpenAd.load(application, adUnitId, adRequest, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                appOpenAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failure is only logged; the next foreground calls fetchAd again because
                // appOpenAd is still null.
                Log.d(TAG, "app open ad failed: " + error.getMessage());
            }
        });
    }

    private void onForeground() {
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        // With InitialDelay.NONE, millis is 0, so any elapsed time of zero or more lets the ad
        // show. While the delay is still running, the loaded ad is kept for a later foreground.
        if (System.currentTimeMillis() - firstStart < initialDelay.millis) {
            return;
        }
        // The callback is set before show so that dismissing this ad starts loading the next one.
        appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                fetchAd();
            }
        });
        appOpenAd.show(currentActivity);
        // Cleared right after show so the same ad object is never shown twice.
        appOpenAd = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        // the app comes to the foreground when its first activity starts, not when one is recreated
        if (startedActivities.add(activity) && startedActivities.size() == 1 && !changingConfigurations) {
            // Trace: activity A starts, so the set is {A} and the ad shows. A opens B, so the set
            // is {A,B} and nothing shows. Pressing home stops both, leaving an empty set.
            // Returning starts B, the size is 1, and the ad shows. A rotation stops B with
            // isChangingConfigurations true, so the new B's start is skipped.
            onForeground();
        }
        // Reset here so the flag covers only this one start.
        changingConfigurations = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Also updated on resume, so currentActivity follows the activity in front even when no
        // start precedes.
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities.remove(activity);
        // Recorded so that the recreated activity's coming start is not taken for a return to the
        // foreground.
        changingConfigurations = activity.isChangingConfigurations();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when it is the activity being destroyed, so a newer activity that already
        // took the slot keeps it.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
