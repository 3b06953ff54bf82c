// Stand-in for the AdMob SDK (not served here): banner sizes.
package com.google.android.gms.ads;

public class AdSize {

    /**
     * Carries no dimensions here; AdMob's BANNER is 320x50.
     */
    public static final AdSize BANNER = new AdSize();
}
