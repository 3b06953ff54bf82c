/*
 * Loads and shows AdMob banner, native and interstitial ads through one shared instance. init must
 * run first: it stores the application context used by adRequest and interstitial loading, and can
 * preload an interstitial. Each ad type tries the ad unit for filter type 2, then 1, then 0 from
 * AdConstants, moving on after a load failure. Banners and native ads hide their container when
 * all three fail. Requests are marked non-personalised when the npa preference is set. One
 * interstitial is kept at a time: it is shown once, cleared, and reloaded after dismissal.
 */
package com.teltavo.dual.photo.frames.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.utils.AdConstants;

public class AdmobDefaultManager {

    private static final String TAG = "AdmobDefaultManager";
    // AdConstants' filter types in the order they are tried: high floor, medium floor, default
    private static final int[] FLOORS = {2, 1, 0};
    private static AdmobDefaultManager instance;

    /**
     * Null until init runs; adRequest and loadInterstitial both read it.
     */
    private Context context;
    private InterstitialAd interstitialAd;

    public static AdmobDefaultManager getInstance() {
        if (instance == null) {
            instance = new AdmobDefaultManager();
        }
        return instance;
    }

    public void init(Context context, boolean loadInterstitial) {
        // Keeps the application context, so the shared instance holds no activity.
        this.context = context.getApplicationContext();
        MobileAds.initialize(this.context);
        if (loadInterstitial) {
            loadInterstitial(0);
        }
    }

    // non-personalised when the user chose so in the consent form
    private AdRequest adRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The key is the npa string resource; getBoolean gives false when nothing is stored, so
        // requests are personalised by default.
        if (SharedPreferencesManager.getInstance().getBoolean(context.getString(R.string.npa))) {
            Bundle extras = new Bundle();
            // npa set to 1 is the AdMob network extra asking for non-personalised ads.
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public void showBannerAd(Activity activity, FrameLayout container, boolean show) {
        if (!show) {
            container.setVisibility(View.GONE);
            return;
        }
        loadBanner(activity, container, 0);
    }

    /**
     * floor is an index into FLOORS, not the filter type: index 0 asks for type 2.
     */
    private void loadBanner(Activity activity, FrameLayout container, int floor) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AdConstants.getBannerID(FLOORS[floor]));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clears any earlier ad so the container holds a single banner.
                container.removeAllViews();
                container.addView(adView);
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "banner failed: " + error.getMessage());
                // Trace: index 0 (type 2) fails, so index 1 (type 1) is tried, then index 2 (type
                // 0); when that fails, 2 + 1 is not below 3 and the container is hidden.
                if (floor + 1 < FLOORS.length) {
                    loadBanner(activity, container, floor + 1);
                } else {
                    container.setVisibility(View.GONE);
                }
            }
        });
        adView.loadAd(adRequest());
    }

    public void showNativeAd(LayoutInflater inflater, int layout, FrameLayout container, boolean withMedia, boolean show) {
        if (!show) {
            container.setVisibility(View.GONE);
            return;
        }
        loadNative(inflater, layout, container, withMedia, 0);
    }

    private void loadNative(LayoutInflater inflater, int layout, FrameLayout container, boolean withMedia, int floor) {
        AdLoader adLoader = new AdLoader.Builder(inflater.getContext(), AdConstants.getNativeAdvancedID(FLOORS[floor]))
                .forNativeAd(nativeAd -> {
                    // The layout needs a NativeAdView root with ad_headline, ad_body and
                    // ad_call_to_action, plus ad_media when withMedia is true; a missing text view
                    // gives null and a NullPointerException in bindNativeAd.
                    NativeAdView adView = (NativeAdView) inflater.inflate(layout, container, false);
                    bindNativeAd(nativeAd, adView, withMedia);
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        Log.d(TAG, "native failed: " + error.getMessage());
                        if (floor + 1 < FLOORS.length) {
                            loadNative(inflater, layout, container, withMedia, floor + 1);
                        } else {
                            container.setVisibility(View.GONE);
                        }
                    }
                })
                .build();
        adLoader.loadAd(adRequest());
    }

    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView, boolean withMedia) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button callToAction = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        if (withMedia) {
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
        }
        // Called after the asset views are assigned, the order the Google Mobile Ads SDK expects.
        adView.setNativeAd(nativeAd);
    }

    public void showInterstitialAd(Activity activity) {
        // With nothing loaded, this call shows no ad and only starts a load that a later call can
        // use.
        if (interstitialAd == null) {
            loadInterstitial(0);
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Reloads from the first floor once the user closes the ad.
                loadInterstitial(0);
            }
        });
        interstitialAd.show(activity);
        // An interstitial can be shown once, so the field is cleared at once; until the reload
        // finishes, calls here show nothing and start another load.
        interstitialAd = null;
    }

    private void loadInterstitial(int floor) {
        InterstitialAd.load(context, AdConstants.getInterstitialID(FLOORS[floor]), adRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.d(TAG, "interstitial failed: " + error.getMessage());
                // After type 0 fails nothing more is tried, and the field stays null until the
                // next showInterstitialAd call starts over.
                if (floor + 1 < FLOORS.length) {
                    loadInterstitial(floor + 1);
                }
            }
        });
    }
}
