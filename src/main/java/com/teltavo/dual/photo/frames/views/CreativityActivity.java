/*
 * Hosts three swipeable tabs for book frames, book covers and magazines, and shows a banner ad in
 * the bannerAd container. onCreate inflates the layout, looks up the views, gives the pager its
 * adapter and then binds the tab layout to the pager, so each tab takes its title from the name
 * registered with the adapter.
 */
package com.teltavo.dual.photo.frames.views;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.teltavo.dual.photo.frames.R;
import com.teltavo.dual.photo.frames.adapter.CreativeViewPagerAdapter;
import com.teltavo.dual.photo.frames.fragments.BookCoverFragment;
import com.teltavo.dual.photo.frames.fragments.BookFrameFragment;
import com.teltavo.dual.photo.frames.fragments.MagazineFragment;
import com.teltavo.dual.photo.frames.manager.AdmobDefaultManager;

public class CreativityActivity extends AppCompatActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creativity);

        viewPager = findViewById(R.id.pager);
        tabLayout = findViewById(R.id.tab_layout);
        frameLayout = findViewById(R.id.bannerAd);

        // initialize view pager
        setupViewPager(viewPager);
        // Runs after setupViewPager so the pager already has its adapter and the tabs are built
        // from its page titles.
        tabLayout.setupWithViewPager(viewPager);

        AdmobDefaultManager.getInstance().showBannerAd(this, frameLayout, true);

    }

    private void setupViewPager(ViewPager viewPager) {
        CreativeViewPagerAdapter adapter = new CreativeViewPagerAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, so this sequence fixes tab positions 0, 1 and 2.
        adapter.addFrag(new BookFrameFragment(), getResources().getString(R.string.book_frames));
        adapter.addFrag(new BookCoverFragment(), getResources().getString(R.string.book_cover));
        adapter.addFrag(new MagazineFragment(), getResources().getString(R.string.magazines));
        viewPager.setAdapter(adapter);
    }

    /**
     * Takes a View so it can serve as a click handler; it performs the normal back navigation.
     */
    public void onBackClicked(View view) {
        super.onBackPressed();
    }
}
