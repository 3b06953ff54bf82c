// Stand-in for the AdMob SDK (not served here): answers every load as the SDK does with no ad to
// serve, failing through the given callback on the main thread after logging the request.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class NoFill {

    static final String TAG = "Ads";

    public interface Callback {
        void onFailed(LoadAdError error);
    }

    public static void answer(String adUnitId, AdRequest request, Callback callback) {
        Log.i(TAG, "No fill for " + adUnitId + " " + request.extras);
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }
}
