// Stand-in for the AdMob SDK (not served here): the adapter class whose extras carry "npa".
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
