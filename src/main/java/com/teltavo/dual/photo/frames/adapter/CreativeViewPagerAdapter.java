/*
 * Serves a ViewPager from two parallel lists that addFrag fills in step: page i shows the i-th
 * fragment added, and its tab title is the i-th title. The page count is the number of fragments
 * added.
 */
package com.teltavo.dual.photo.frames.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CreativeViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public CreativeViewPagerAdapter(FragmentManager manager) {
        // With this behaviour only the fragment of the current page reaches RESUMED; the other
        // fragments the pager keeps stop at STARTED.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Both lists grow together, so a position indexes the same page in each; getItem and
     * getPageTitle rely on that pairing.
     */
    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // A position outside the added range throws IndexOutOfBoundsException from the list.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
