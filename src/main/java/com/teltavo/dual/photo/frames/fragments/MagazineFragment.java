/*
 * Lists saved pictures from the Magazine folder through BookFrameFragment.
 */
package com.teltavo.dual.photo.frames.fragments;

public class MagazineFragment extends BookFrameFragment {

    @Override
    String getFolder() {
        return "Magazine";
    }
}
