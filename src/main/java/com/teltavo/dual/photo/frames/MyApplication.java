/*
 * Sets up process-wide state when the app starts. It keeps the application context in a static
 * field and builds an AppContainer that wires the billing data source into a purchase repository.
 * It then starts the AdMob manager and an app-open ad manager.
 */
package com.teltavo.dual.photo.frames;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdRequest;
import com.teltavo.dual.photo.frames.billing.BillingDataSource;
import com.teltavo.dual.photo.frames.billing.PurchaseRepository;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;
import com.teltavo.dual.photo.frames.openAd.AppOpenManager;
import com.teltavo.dual.photo.frames.openAd.delay.InitialDelay;

public class MyApplication extends MultiDexApplication {

    public static String SavedImagePath = "";
    public static Bitmap FinalImage;
    private static Context context;
    public AppContainer appContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored statically so getContext can hand it out; getContext returns null until this line
        // has run.
        context = getApplicationContext();
        appContainer = new AppContainer();


        AdmobDefaultManager.getInstance().init(this, true);
        new AppOpenManager(this, InitialDelay.NONE, getString(R.string.admob_open_ad_id), new AdRequest.Builder().build(), 1);


    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can load
        // on devices without native multidex support.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return context;
    }

    public class AppContainer {

        public final PurchaseRepository purchaseRepository;
        /**
         * Field initializers run before the constructor body, so this data source already exists
         * when the repository below is built.
         */
        final BillingDataSource billingDataSource = BillingDataSource.getInstance(MyApplication.this, PurchaseRepository.SUBSCRIPTION_SKUS);


        public AppContainer() {
            this.purchaseRepository = new PurchaseRepository(billingDataSource);
        }

    }

}
