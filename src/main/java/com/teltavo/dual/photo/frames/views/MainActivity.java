/*
 * Runs the app's home screen, with a navigation drawer whose entries open other screens, rate or
 * share the app, or show privacy options. Three of those entries open FramesListActivity with
 * cardNumber 1, 2 or 3 and store a marker string through SharedPrefHelper. At launch it asks the
 * consent SDK for the user's status. Only when the request location is in the EEA or unknown and
 * the status is UNKNOWN does it build and load a consent form, showing it once loaded if the
 * activity has not been stopped. The chosen option is saved as the npa boolean. Back presses open
 * an exit dialog that is built once in onCreate.
 */
package com.teltavo.dual.photo.frames.views;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.material.navigation.NavigationView;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.billing.MakePurchaseViewModel;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.teltavo.dual.photo.frames.manager.SharedPrefHelper;
import com.teltavo.dual.photo.frames.manager.SharedPreferencesManager;
import com.teltavo.dual.photo.frames.utils.UtilClass;

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {
    /**
     * Set true in onStop and false in onResume; the consent form's load callback reads it so a
     * form that finishes loading while the screen is stopped is not shown.
     */
    private boolean isAppInBackground = false;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    ConstraintLayout drawer_creation_layout, drawer_rateLayout, drawer_shareApp_layout, drawer_privacyLayout, drawer_bookFrames_layout, drawer_bookCovers_layout, drawer_magzine_layout
            ,premiumLayout;
    private ConsentInformation consentInformation;
    private ConsentForm form;
    private static final String TAG = "Privacy Policy";
    /**
     * Created only by prepareExitDialog during onCreate; showExitDialog assumes it already exists.
     */
    private AlertDialog exitDialog;


    ConstraintLayout cp;
    FrameLayout mediaAds_frame;
    MakePurchaseViewModel makePurchaseViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cp = findViewById(R.id.cp_layout);
        drawerLayout = findViewById(R.id.setting_drawer);
        navigationView = findViewById(R.id.navigation_view);
        premiumLayout = navigationView.findViewById(R.id.inapp_layout);
        drawer_rateLayout = navigationView.findViewById(R.id.drawer_rateLayout);
        drawer_shareApp_layout = navigationView.findViewById(R.id.drawer_shareApp_layout);
        drawer_creation_layout = navigationView.findViewById(R.id.drawer_creation_layout);
        drawer_privacyLayout = navigationView.findViewById(R.id.drawer_privacyLayout);
        drawer_bookFrames_layout = navigationView.findViewById(R.id.drawer_bookFrames_layout);
        drawer_bookCovers_layout = navigationView.findViewById(R.id.drawer_bookCovers_layout);
        drawer_magzine_layout = navigationView.findViewById(R.id.drawer_magzine_layout);
        mediaAds_frame = findViewById(R.id.mediaFrame);

        // Opens another app's store listing through a market: URI; if no activity can handle it,
        // startActivity throws, and the catch shows a toast instead of crashing.
        cp.setOnClickListener(view -> {
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltavo.collage.maker"));
                startActivity(viewIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(MainActivity.this, "app not found", Toast.LENGTH_SHORT).show();
            }
        });
        AdmobDefaultManager.getInstance().showNativeAd(getLayoutInflater(), R.layout.native_ad_media, mediaAds_frame, true,true);
        // Must be assigned before requestGoogleConsentForm runs, since both the request and its
        // callbacks use this instance.
        consentInformation = ConsentInformation.getInstance(this);
        //requesting consent form on app launch
        requestGoogleConsentForm(true);

        // Built here so the dialog is ready before the first back press reaches showExitDialog.
        prepareExitDialog();


        premiumLayout.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, PremiumActivity.class)));


        drawer_rateLayout.setOnClickListener(v -> UtilClass.getInstance().likeUs(MainActivity.this));

        drawer_shareApp_layout.setOnClickListener(v -> {
            String shareBody = "Check out the App at: https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
            UtilClass.getInstance().shareApp(shareBody, MainActivity.this);
        });


        drawer_creation_layout.setOnClickListener(v -> {
            Intent i = new Intent(MainActivity.this, CreativityActivity.class);
            startActivity(i);
        });

        drawer_privacyLayout.setOnClickListener(v -> MainActivity.this.onPrivacyPolicyClicked());

        // Method references send these drawer entries to the same public handlers, so each entry
        // passes its own cardNumber and writes its own marker.
        drawer_bookFrames_layout.setOnClickListener(this::BookFrames_Clicked);

        drawer_bookCovers_layout.setOnClickListener(this::BookCover_Clicked);

        drawer_magzine_layout.setOnClickListener(this::Magazines_Clicked);
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Toggles the drawer on the start edge: it closes it if open, otherwise opens it.
     */
    public void Drawer_Clicked(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on return so a consent form that loads while the screen is visible can be shown.
        isAppInBackground = false;
        String fm = SharedPrefHelper.readString("chk_f");
        if (fm.equals("frame")) {

        }
        String cm = SharedPrefHelper.readString("chk_c");
        if (cm.equals("cover")) {

        }

        String mm = SharedPrefHelper.readString("chk_m");
        if (mm.equals("magazines")) {

        }

    }

    /**
     * Starts the list screen with cardNumber 1, then records "frame" under chk_f;
     * BookCover_Clicked and Magazines_Clicked do the same with 2/"cover" and 3/"magazines".
     */
    public void BookFrames_Clicked(View v) {
        Intent in = new Intent(MainActivity.this, FramesListActivity.class);
        in.putExtra("cardNumber", 1);
        startActivity(in);
        SharedPrefHelper.writeString("chk_f", "frame");
    }

    public void BookCover_Clicked(View v) {
        Intent in = new Intent(MainActivity.this, FramesListActivity.class);
        in.putExtra("cardNumber", 2);
        startActivity(in);
        SharedPrefHelper.writeString("chk_c", "cover");
    }


    public void Magazines_Clicked(View v) {
        Intent in = new Intent(MainActivity.this, FramesListActivity.class);
        in.putExtra("cardNumber", 3);
        startActivity(in);
        SharedPrefHelper.writeString("chk_m", "magazines");
    }


    public void Creation_Clicked(View view) {
        Intent in = new Intent(MainActivity.this, CreativityActivity.class);
        startActivity(in);
    }


    /**
     * The Handler is created on the calling UI thread, so after 500 ms the reset and request run
     * there. Resetting the status to UNKNOWN lets an EEA user see the form again. Passing false
     * makes non-EEA users, and any failed update, fall back to the privacy page.
     */
    public void onPrivacyPolicyClicked() {
        AnalyticsManager.getInstance().sendAnalytics("privacy_policy_clicked", "Privacy_Policy");

        new Handler().postDelayed(() -> {
            consentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
            //requesting consent form on privacy policy button click
            requestGoogleConsentForm(false);
        }, 500);
    }

    /**
     * isAppLaunch only controls the fallback. At launch, a non-EEA result or a failed update shows
     * nothing. From the privacy entry, both cases open the privacy page. An EEA user whose status
     * is already known sees nothing in either case.
     */
    private void requestGoogleConsentForm(boolean isAppLaunch) {
        String[] publisherIds = {getString(R.string.publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // If the user's location and consent status is needed, we check for it here.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {

                    //if the app has already shown the form before then the status will be either be personalized/non-personalized/unknown. so we don't show consent form again.
                    //if the app has just been freshly installed we show the consent form.
                    if (consentStatus == ConsentStatus.UNKNOWN) {
                        showGoogleConsentForm();
                    }
                } else {

                    if (!isAppLaunch) {
                        showPrivacyPolicy();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                if (!isAppLaunch) {
                    showPrivacyPolicy();
                }
            }
        });
    }


    /**
     * method which shows google consent form
     */
    private void showGoogleConsentForm() {
        // If the resource string is not a valid URL, the error is logged and privacyUrl stays null
        // when it is passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        } catch (MalformedURLException e) {
            Log.e(TAG, "onConsentInfoUpdated: " + e.getLocalizedMessage());
        }

        // Kept in a field because the listener, built inside this same expression, calls
        // form.show() once loading finishes.
        form = new ConsentForm.Builder(MainActivity.this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Log.d(TAG, "onConsentFormLoaded");
                        //showing consent form unless the app is in background
                        if (!isAppInBackground) {
                            form.show();
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        Log.d(TAG, "onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Log.d(TAG, "onConsentFormClosed");
                        // PERSONALIZED stores npa false and NON_PERSONALIZED stores true; any
                        // other status leaves the stored value as it was.
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            SharedPreferencesManager.getInstance().setBoolean(getString(R.string.npa), false);
                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            SharedPreferencesManager.getInstance().setBoolean(getString(R.string.npa), true);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Log.d(TAG, "onConsentFormError: " + errorDescription);
                    }
                })
                .build();
        // Loading is asynchronous; showing happens later in onConsentFormLoaded, not here.
        form.load();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isAppInBackground = true;
    }

    private void showPrivacyPolicy() {
        // Opens the fixed privacy page in an external viewer, as a new task and document separate
        // from this activity's stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/privacy-policy.htm"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }



    /**
     * Inflates the exit layout and places a no-media native ad in its frame. It sets the header
     * question and wraps the view in an AlertDialog that is created but not shown.
     */
    private void prepareExitDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit, null);
        TextView headerText = view.findViewById(R.id.header_text);
        Button yesButton = view.findViewById(R.id.btn_yes);
        Button no = view.findViewById(R.id.btn_no);
        FrameLayout nativeAdd = view.findViewById(R.id.nativeAdd);
        AdmobDefaultManager.getInstance().showNativeAd(getLayoutInflater(), R.layout.native_ad_no_media, nativeAdd, false, true);

        headerText.setText(getApplicationContext().getString(R.string.closeAppAsking));
        exitDialog = new AlertDialog.Builder(this).create();
        exitDialog.setView(view);

        // Yes finishes this activity and every activity below it with the same affinity, then ends
        // the process.
        yesButton.setOnClickListener(v -> {
            finishAffinity();
            System.exit(0);
            exitDialog.dismiss();
        });

        // No only dismisses the dialog and leaves the app running.
        no.setOnClickListener(v -> exitDialog.dismiss());
    }

    private void showExitDialog() {
        exitDialog.show();
    }

    /**
     * Same store-listing action as the cp click handler, with the same toast when no handler is
     * found.
     */
    public void HotApps_Click(View view) {
        try {
            Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.teltavo.collage.maker"));
            startActivity(viewIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "app not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to UtilClass with this activity as the context.
     */
    public void MoreApps_Click(View view) {
        UtilClass.getInstance().moreApps(MainActivity.this);

    }
}
