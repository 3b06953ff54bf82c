/*
 * Shows the premium offer screen: an auto-advancing pager of slides and three subscription
 * packages. onCreate binds views, then initView obtains a MakePurchaseViewModel through a factory
 * that supplies the application's purchase repository and creates the pager adapter. Next,
 * setListeners wires the buttons, and setupViewPager starts a Timer whose ticks are handed to the
 * UI thread to flip pages. Each package click logs an analytics event, checks connectivity and
 * calls buySku with its product id. Skip and continue log and go back. The timer runs until
 * onDestroy cancels it.
 */
package com.teltavo.dual.photo.frames.views;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.teltavo.dual.photo.frames.MyApplication;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.adapter.PremiumPagerAdapter;
import com.teltavo.dual.photo.frames.billing.MakePurchaseViewModel;
import com.teltavo.dual.photo.frames.manager.AnalyticsManager;
import com.rd.PageIndicatorView;

import java.util.Timer;
import java.util.TimerTask;

public class PremiumActivity extends AppCompatActivity {

    ImageView btn_skip,imgCloseOtherPackages;
    PageIndicatorView indicatorView;
    ViewPager viewpager;
    PremiumPagerAdapter adapter;
    /**
     * Index of the next page to show; it is advanced after each tick and wrapped to 0 at 4.
     */
    private int currentFragment = 0;
    Timer timer;
    TextView btnContinue,textViewTermsAndService,tvShowOtherPackages;
    ConstraintLayout clOneYearPackage,clThreeMonthPackage,clOneMonthPackage;
    LinearLayout llOtherPackages,llTermsAndCondition;
    /**
     * The first page flip happens 500 ms after scheduling, then one every PERIOD_MS (1000 ms).
     */
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 1000;
    MakePurchaseViewModel makePurchaseViewModel;
    private static final String TAG = "PremiumActivity";

    /**
     * Views must be found first, because initView, setListeners and setupViewPager all use these
     * fields. initView must run before setupViewPager, which attaches the adapter created there.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        btn_skip=findViewById(R.id.btn_skip);
        indicatorView=findViewById(R.id.pageIndicatorView);
        viewpager=findViewById(R.id.viewpager);
        btnContinue=findViewById(R.id.btnContinue);
        tvShowOtherPackages=findViewById(R.id.tv_show_other_packages);
        imgCloseOtherPackages=findViewById(R.id.img_close_other_packages);
        clOneYearPackage=findViewById(R.id.cl_one_year_package);
        clThreeMonthPackage=findViewById(R.id.cl_three_month_package);
        clOneMonthPackage=findViewById(R.id.cl_one_month_package);
        llOtherPackages=findViewById(R.id.ll_other_packages);
        llTermsAndCondition=findViewById(R.id.ll_terms_and_condition);
        textViewTermsAndService=findViewById(R.id.tv_terms_and_service);
        initView();
        setListeners();
        setupViewPager();
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread so no more ticks are posted to the handler after the activity is
        // gone.
        timer.cancel();
        super.onDestroy();
    }


// purpose of this function is to initialize views and other initial setup
    private void initView(){
        // initialize bilingViewModelFactory & makePurchaseViewModel
        MakePurchaseViewModel.MakePurchaseViewModelFactory factory =new MakePurchaseViewModel.MakePurchaseViewModelFactory((((MyApplication) getApplication()).appContainer.purchaseRepository));
        // Scoped to this activity, so the provider returns the same instance across configuration
        // changes.
        makePurchaseViewModel = new ViewModelProvider(this,factory).get(MakePurchaseViewModel.class);
        adapter=new PremiumPagerAdapter(this);
    }

    /**
     * method which  setups view pager adapter
     */
    private void setupViewPager() {
        viewpager.setAdapter(adapter);
        indicatorView.setViewPager(viewpager);


        // Created on the UI thread, so Update runs there; the Timer's own thread only posts to it
        // and never touches views.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Trace: ticks show pages 0, 1, 2, 3. On the fifth tick currentFragment is 4, so
                // it resets and page 0 shows again, repeating every four seconds.
                if (currentFragment == 4) {
                    currentFragment = 0;
                }
                viewpager.setCurrentItem(currentFragment++, true);
            }
        };
            timer = new Timer(); // This will create a new Thread
            timer.schedule(new TimerTask() { // task to be scheduled
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, DELAY_MS, PERIOD_MS);
        }


    /**
     * method which sets listener on view
     */
    private void setListeners(){
        btn_skip.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("activity_premium_closed", "PremiumActivity");
                    onBackPressed();
        });

        btnContinue.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("continue_without_ads_clicked", "PremiumActivity");
            onBackPressed();
        });

        // Swaps the terms row for the other packages list and reveals the close icon; the close
        // handler below reverses all three changes.
        tvShowOtherPackages.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("show_other_packages_clicked", "PremiumActivity");
            llOtherPackages.setVisibility(View.VISIBLE);
            llTermsAndCondition.setVisibility(View.GONE);
            imgCloseOtherPackages.setVisibility(View.VISIBLE);
        });

        imgCloseOtherPackages.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("close_othe_packages_clicked", "PremiumActivity");
            llOtherPackages.setVisibility(View.GONE);
            llTermsAndCondition.setVisibility(View.VISIBLE);
            imgCloseOtherPackages.setVisibility(View.GONE);
        });

        // Each package row works the same way with its own product id ("item_1m", "item_3m",
        // "item_1year"). Without a connected network it shows a toast and never calls buySku.
        clOneMonthPackage.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("one_month_packages_selected", "PremiumActivity");
            if(isNetworkAvailable()) {
                makePurchaseViewModel.buySku(this, "item_1m");
            }else{
                Toast.makeText(this, "Internet is not connected", Toast.LENGTH_SHORT).show();
            }
        });

        clThreeMonthPackage.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("three_month_packages_selected", "PremiumActivity");
            if(isNetworkAvailable()) {
                makePurchaseViewModel.buySku(this, "item_3m");
            }else{
                Toast.makeText(this, "Internet is not connected", Toast.LENGTH_SHORT).show();
            }
        });

        clOneYearPackage.setOnClickListener(view -> {
            AnalyticsManager.getInstance().sendAnalytics("one_year_packages_selected", "PremiumActivity");
            if(isNetworkAvailable()) {
                makePurchaseViewModel.buySku(this, "item_1year");
            }else{
                Toast.makeText(this, "Internet is not connected", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Returns false when there is no active network (getActiveNetworkInfo returns null) or when it
     * exists but is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
