/*
 * Maps a numeric floor level to one of three ad unit IDs for each ad format: interstitial, banner
 * and native. Each getter starts from the default ID, switches on the level, logs the chosen ID
 * under a format-specific tag and returns it. Level 1 selects the medium-floor ID and 2 the
 * high-floor ID; 0 or any other value, negatives included, falls to the default. The class holds
 * no state, so the getters can be called in any order.
 */
package com.teltavo.dual.photo.frames.utils;

import android.util.Log;

public class AdConstants {

    // interstitials
    private static final String Default_AdmobInterstitialID = "YOUR_DEFAULT_INTERSTITIAL_AD_UNIT_ID";
    private static final String High_floor_AdmobInterstitialID = "YOUR_HIGH_FLOOR_INTERSTITIAL_AD_UNIT_ID";

    // banner
    private static final String Default_AdmobBannerID = "YOUR_DEFAULT_BANNER_AD_UNIT_ID";
    private static final String High_floor_AdmobBannerID = "YOUR_HIGH_FLOOR_BANNER_AD_UNIT_ID";

    // native
    private static final String Default_AdmobNativeAdvanceID = "YOUR_DEFAULT_NATIVE_AD_UNIT_ID";
    private static final String High_floor_AdmobNativeAdvanceID = "YOUR_HIGH_FLOOR_NATIVE_AD_UNIT_ID";

    // medium floor
    private static final String Medium_floor_AdmobInterstitialID = "YOUR_MEDIUM_FLOOR_INTERSTITIAL_AD_UNIT_ID";
    private static final String Medium_floor_AdmobBannerID = "YOUR_MEDIUM_FLOOR_BANNER_AD_UNIT_ID";
    private static final String Medium_floor_AdmobNativeAdvanceID = "YOUR_MEDIUM_FLOOR_NATIVE_AD_UNIT_ID";

    // method to return interstitial id based on filter being used
    public static String getInterstitialID(int filter_type) {
        // This starting value is always overwritten, because the default label catches every
        // unlisted level; e.g. filter_type 5 logs "default/low" and returns the default
        // interstitial ID.
        String ID = Default_AdmobInterstitialID;
        switch (filter_type) {

            case 1:
                ID = Medium_floor_AdmobInterstitialID;
                Log.d("Tag_Interstitial", "Ad ID -> medium: " + ID);
                break;

            case 2:
                ID = High_floor_AdmobInterstitialID;
                Log.d("Tag_Interstitial", "Ad ID -> high: " + ID);
                break;

            case 0:
            default:
                ID = Default_AdmobInterstitialID;
                Log.d("Tag_Interstitial", "Ad ID -> default/low: " + ID);
                break;
        }
        return ID;
    }

    public static String getBannerID(int filter_type) {

        String ID = Default_AdmobBannerID;

        // The case order differs from the interstitial getter but the result is the same: a switch
        // matches by value, so the default label written first still runs only for values other
        // than 1 and 2.
        switch (filter_type) {
            case 0:
            default:
                ID = Default_AdmobBannerID;
                Log.d("Tag_Banner", "Ad ID -> default/low: " + ID);
                break;

            case 1:
                ID = Medium_floor_AdmobBannerID;
                Log.d("Tag_Banner", "Ad ID -> medium: " + ID);
                break;

            case 2:
                ID = High_floor_AdmobBannerID;
                Log.d("Tag_Banner", "Ad ID -> high: " + ID);
                break;
        }
        return ID;
    }

    public static String getNativeAdvancedID(int filter_type) {
        String ID = Default_AdmobNativeAdvanceID;
        // Same mapping as the banner getter: 1 gives the medium ID, 2 the high ID, anything else
        // the default.
        switch (filter_type) {
            case 0:
            default:
                ID = Default_AdmobNativeAdvanceID;
                Log.d("Tag_Native", "Ad ID -> default/low: " + ID);
                break;
            case 1:
                ID = Medium_floor_AdmobNativeAdvanceID;
                Log.d("Tag_Native", "Ad ID -> medium: " + ID);
                break;

            case 2:
                ID = High_floor_AdmobNativeAdvanceID;
                Log.d("Tag_Native", "Ad ID -> high: " + ID);
                break;
        }
        return ID;
    }

}
