/*
 * Shows a splash layout for 2000 ms, then picks the app language from the device default.
 * Japanese, Korean, Arabic and Spanish are kept, and everything else falls back to English. It
 * then opens MainActivity, finishes itself and sets up the app-open ad manager. The isDestroyed
 * flag, set in onDestroy and checked by the delayed task, keeps that work from running after the
 * user has left.
 */
package com.teltavo.dual.photo.frames.views;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.teltavo.dual.photo.frames.MyApplication;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.openAd.AppOpenManager;
import com.teltavo.dual.photo.frames.openAd.delay.InitialDelay;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set once the activity is destroyed, so the delayed task does not run afterwards.
     */
    private boolean isDestroyed = false;
    private AppOpenManager appOpenAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // The no-argument Handler binds to the calling thread's looper, here the main thread, so
        // the Runnable runs on the UI thread after 2000 ms. If the user leaves at 1 s, onDestroy
        // sets the flag first and the Runnable does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isDestroyed == false) {
                    // Only the language part is compared, so every regional variant counts; a
                    // device set to French, for example, gets "en".
                    if (Locale.getDefault().getLanguage().equals("ja")) {
                        setLocal(SplashActivity.this, "ja");
                    } else if (Locale.getDefault().getLanguage().equals("ko")) {
                        setLocal(SplashActivity.this, "ko");
                    } else if (Locale.getDefault().getLanguage().equals("ar")) {
                        setLocal(SplashActivity.this, "ar");
                    } else if (Locale.getDefault().getLanguage().equals("es")) {
                        setLocal(SplashActivity.this, "es");
                    } else {
                        setLocal(SplashActivity.this, "en");
                    }

                    // The locale is applied before MainActivity starts, so its layouts and strings
                    // resolve against the updated configuration.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();

                    String ad_id = getString(R.string.admob_open_ad_id);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    // Built with the Application from MyApplication.getContext() rather than this
                    // finishing activity; the cast fails with ClassCastException if that context
                    // is not an Application. The instance is not kept in any field here.
                    new AppOpenManager((Application) MyApplication.getContext(), InitialDelay.NONE, ad_id, adRequest, 1);
                }
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * Changes both the process-wide default Locale and this activity's Resources configuration, so
     * later resource lookups resolve against the matching language folder, for example values-ja.
     */
    public void setLocal(Activity activity, String langCode) {
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
