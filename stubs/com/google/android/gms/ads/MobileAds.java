// Stand-in for the AdMob SDK (not served here): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context) {
        Log.i(NoFill.TAG, "Mobile Ads stand-in started: no ads are served");
    }
}
